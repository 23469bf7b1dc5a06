/*
 * Lists the followers of a given user and lets the signed-in user follow or unfollow them.
 * onCreateView gets a CreatorsViewModel scoped to this fragment and observes the followers list
 * and the follow and unfollow results with the view lifecycle. It then requests the followers of
 * userId. A true follow or unfollow result requests the list again, and each non-empty list
 * rebuilds the adapter and search filter.
 */
package co.syvavel.main.userProfile;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.adapters.CreatorRecyclerViewAdapter;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Land;
import co.syvavel.entities.User;
import co.syvavel.interfaces.OnCreatorSelected;
import co.syvavel.main.creators.CreatorsViewModel;

import java.util.List;

public class UserFollowersFragment extends Fragment implements  OnCreatorSelected {


    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String UID_TAG = "UID";

    private static final String CREATOR_PROFILE_TAG = "IS_CREATOR_PROFILE";

    @BindView(R.id.listFollowersCreators)
    RecyclerView listCreators;

    @BindView(R.id.sv_find_followers_creator)
    SearchView svFindCreator;

    private Land application;


    private User user;

    private Boolean creatorProfile;

    private String userId;
    private CreatorsViewModel viewModel;

    private CreatorRecyclerViewAdapter followersCreatorsAdapter;

    public static UserFollowersFragment newInstance(String userId, boolean isCreatorProfile) {
        UserFollowersFragment fragment = new UserFollowersFragment();
        Bundle fragArgs = new Bundle();
        fragArgs.putString(UID_TAG, userId);
        fragArgs.putBoolean(CREATOR_PROFILE_TAG,isCreatorProfile);
        fragment.setArguments(fragArgs);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(UID_TAG);
            creatorProfile=getArguments().getBoolean(CREATOR_PROFILE_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_followers, container, false);
        ButterKnife.bind(this, rootView);

        // user is the signed-in user, distinct from userId, whose followers are listed.
        application= (Land) getActivity().getApplication();
        user=application.getCurrentUser();

        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so the followers and
        // following screens each hold their own instance.
        viewModel = ViewModelProviders.of(this).get(CreatorsViewModel.class);
        // Observers use getViewLifecycleOwner, so they are removed when the view is destroyed and
        // added again on the next onCreateView.
        setupObserver();
        viewModel.setParamsFollowerCreator(userId);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (user!=null){
                viewModel.setParamsFollowerCreator(userId);
            }
        }
    }

    @Override
    public void onCreatorSelected(Creators creator) {
        //Not used in this view
    }

    @Override
    public void onCreatorFollow(Creators creator) {

        // Follows the creator as the signed-in user; the list refreshes once setFollowCreator
        // reports true.
        viewModel.setParamsFollowCreator(user.getUid(),creator.getId());
    }

    @Override
    public void onCreatorUnfollow(Creators creator) {

        viewModel.setParamsUnfollowCreator(user.getUid(),creator.getId());
    }


    private void setupObserver() {

        viewModel.getFollowersCreators.observe(getViewLifecycleOwner(), new Observer<List<Creators>>() {
            @Override
            public void onChanged(@Nullable final List<Creators> creators) {

                // A null or empty result leaves the previous adapter in place, so the last list
                // stays on screen.
                if (creators !=null && creators.size()>0){
                    chargeListCreators(creators);
                }
            }
        });

        viewModel.setFollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean bool) {

                // Refresh only on success; false keeps the current list.
                if (bool){
                    viewModel.setParamsFollowerCreator(userId);
                }
            }
        });

        viewModel.setUnfollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean bool) {

                if (bool){
                    viewModel.setParamsFollowerCreator(userId);
                }
            }
        });
    }


    /**
     * A new adapter is made for each result. Any text already in the search view is not applied to
     * it until the query changes.
     */
    private void chargeListCreators(List<Creators> creators) {

        followersCreatorsAdapter = new CreatorRecyclerViewAdapter(getContext(), creators, this);
        listCreators.setHasFixedSize(true);
        listCreators.setLayoutManager(new LinearLayoutManager(getContext()));
        listCreators.setAdapter(followersCreatorsAdapter);
        followersCreatorsAdapter.notifyDataSetChanged();

        svFindCreator.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering goes through the adapter's Filter; returning false leaves the
                // SearchView's default handling in place.
                followersCreatorsAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }
}
