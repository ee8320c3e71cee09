package com.ralnerex.sideline.ui.adapter;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<CommentsAdapter>} implementation which satisfies dependencies via
 * field injection.
 */
public final class CommentsAdapter$$InjectAdapter extends Binding<CommentsAdapter> implements MembersInjector<CommentsAdapter> {
    private Binding<AccountControl> accountControl;
    private Binding<TypedBaseAdapter> supertype;

    public CommentsAdapter$$InjectAdapter() {
        // The provide key is null, so this binding only injects members into an existing
        // CommentsAdapter and never creates one.
        super(null, "members/com.ralnerex.sideline.ui.adapter.CommentsAdapter", false, CommentsAdapter.class);
    }

    /**
     * Attach (request) member and superclass bindings.
     *
     * @param linker The linker that manages the binding context.
     */
    @Override
    public void attach(Linker linker) {
        // The concatenated key is the plain class name, so AccountControl is requested as a
        // provided instance.
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline"
                + ".control" + "" + "" + "." + "AccountControl", CommentsAdapter.class, getClass().getClassLoader());
        // The key resolves to "members/com.ralnerex.base.ui.adapter.TypedBaseAdapter", so the
        // superclass's injected fields are filled too.
        supertype = (Binding<TypedBaseAdapter>) linker.requestBinding("members/"
                + "com.ralnerex.base.ui.adapter" + "" + ".TypedBaseAdapter", CommentsAdapter.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * List its bindings.
     *
     * @param getBindings The collection of 'provided' bindings.
     * @param injectMembersBindings The collection of 'injected' bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are reported as members-injection dependencies of this adapter.
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    /**
     * Inject dependencies into the object.
     *
     * @param object The object.
     */
    @Override
    public void injectMembers(CommentsAdapter object) {
        // The own field is set before the superclass members are injected.
        object.accountControl = accountControl.get();
        supertype.injectMembers(object);
    }

}
