/*
 * Builds GcmHandlers whose Lisa data is fixed at creation, so notifications can be fired locally
 * without a real push. Each static factory fills an Aps with an alert naming the push kind and
 * ids, and an Acme with the matching LisaPushType code as a string plus the ids, then wraps both
 * in a new handler. The two overridden hooks return those stored objects and ignore the Bundle, so
 * the inherited handleMessage converts them as if parsed from JSON. The extras passed in must
 * still be a non-null Bundle with no "type" string, or convert skips the Lisa path.
 */
package com.ralnerex.sideline.gcm.handlers;

import android.os.Bundle;

/**
 * Use this factory only if you want to test notifications in a local and isolated way
 */
public class FakeLisaGcmHandler extends LisaGcmHandler {

    private Aps aps;
    private Acme acme;

    /**
     * Private, so instances come only from the factories, each of which supplies both objects.
     */
    private FakeLisaGcmHandler(Aps aps, Acme acme) {
        this.aps = aps;
        this.acme = acme;
    }

    public static GcmHandler createPushLisaTeamNewsHandler(String teamNewsId, String clubId, String teamId) {
        Aps aps = new Aps();
        aps.setAlert("Fake Lisa Alert for TEAM_NEWS teamNewsId: " + teamNewsId);

        Acme acme = new Acme();
        acme.setTypeid(String.valueOf(LisaPushType.TEAM_NEWS.getType()));
        acme.setLtnid(teamNewsId);
        acme.setLtcid(clubId);
        acme.setLttid(teamId);

        return new FakeLisaGcmHandler(aps, acme);
    }

    public static GcmHandler createPushLisaNewsHandler(String newsId) {
        Aps aps = new Aps();
        aps.setAlert("Fake Lisa Alert for NEWS newsId: " + newsId);

        Acme acme = new Acme();
        acme.setTypeid(String.valueOf(LisaPushType.NEWS.getType()));
        acme.setLtnid(newsId);

        return new FakeLisaGcmHandler(aps, acme);
    }

    public static GcmHandler createPushLisaFavoriteTeamResultHandler(String clubId, String poolId) {
        Aps aps = new Aps();
        aps.setAlert("Fake Lisa Alert for FAVORITE_TEAM_RESULTS clubId: " + clubId + ", poolId: " + poolId);

        Acme acme = new Acme();
        acme.setTypeid(String.valueOf(LisaGcmHandler.LisaPushType.FAVORITE_TEAM_RESULT.getType()));
        acme.setLtcid(clubId);
        acme.setLtplid(poolId);

        return new FakeLisaGcmHandler(aps, acme);
    }

    public static GcmHandler createPushLisaDmfResultHandler(String clubId, String memberId) {
        Aps aps = new Aps();
        aps.setAlert("Fake Lisa Alert for DMF clubId: " + clubId + ", memberId: " + memberId);

        Acme acme = new Acme();
        acme.setTypeid(String.valueOf(LisaGcmHandler.LisaPushType.DMF.getType()));
        acme.setLtcid(clubId);
        acme.setLtmid(memberId);

        return new FakeLisaGcmHandler(aps, acme);
    }

    public static GcmHandler createPushLisaCancelMatchHandler(String clubId, String teamId, String matchid, String familyMemberId) {
        Aps aps = new Aps();
        aps.setAlert("Fake Lisa Alert for MATCH_CANCELED clubId: " + clubId + ", teamId: " + teamId + ", matchid: " + matchid + ", familyMemberId: " + familyMemberId);

        Acme acme = new Acme();
        acme.setTypeid(String.valueOf(LisaGcmHandler.LisaPushType.CANCEL_MATCH.getType()));
        acme.setLtcid(clubId);
        // The team id goes into ltmid, the field the converter copies into both team_id and
        // member_id for a canceled match.
        acme.setLtmid(teamId);
        acme.setLtmatchid(matchid);
        acme.setLtfmid(familyMemberId);

        return new FakeLisaGcmHandler(aps, acme);
    }

    /**
     * teamId appears only in the alert text; the date should follow yyyy-MM-dd, otherwise the
     * converted timestamp falls back to 0.
     */
    public static GcmHandler createPushLisaPouleTeamResultHandler(String clubId, String teamId, String poolId, String date) {
        Aps aps = new Aps();
        aps.setAlert("Fake Lisa Alert for POULE_TEAM_RESULT clubId: " + clubId + ", teamId: " + teamId + ", poolId: " + poolId + ", date: " + date);

        Acme acme = new Acme();
        acme.setTypeid(String.valueOf(LisaGcmHandler.LisaPushType.POULE_TEAM_RESULT.getType()));
        acme.setLtcid(clubId);
        acme.setLtplid(poolId);
        acme.setLtd(date);

        return new FakeLisaGcmHandler(aps, acme);
    }

    /**
     * Returns the preset object whatever the extras hold, in place of parsing the acme key as
     * JSON.
     */
    @Override
    protected Acme retrieveAcmeFromBundle(Bundle extras) {
        return acme;
    }

    @Override
    protected Aps retrieveApsFromBundle(Bundle extras) {
        return aps;
    }


}
