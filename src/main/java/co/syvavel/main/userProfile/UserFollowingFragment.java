/*
 * Lists the creators a given user follows, with unfollow as the only action. A fragment-scoped
 * CreatorsViewModel is observed with the view lifecycle. The list for userId is requested when the
 * view is created, on each visible hint, and again after a true unfollow result. Each delivered
 * list replaces the adapter, and when the profile is the signed-in user's own, every entry is
 * marked as followed first.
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

public class UserFollowingFragment extends Fragment implements OnCreatorSelected {


    private static final String UID_TAG = "UID";

    private static final String IS_CREATOR_PROFILE_TAG = "IS_CREATOR_PROFILE";

    @BindView(R.id.listFollowingCreators)
    RecyclerView listCreators;

    @BindView(R.id.sv_find_following_creator)
    SearchView svFindCreator;

    private Land application;

    private CreatorsViewModel viewModel;
    private User user;

    private String userId;

    private CreatorRecyclerViewAdapter followingCreatorsAdapter;

    private Boolean isCreatorProfile;


    public static UserFollowingFragment newInstance(String userId, boolean isCreatorProfile) {
        UserFollowingFragment fragment = new UserFollowingFragment();
        Bundle fragArgs = new Bundle();
        fragArgs.putString(UID_TAG, userId);
        fragArgs.putBoolean(IS_CREATOR_PROFILE_TAG,isCreatorProfile);
        fragment.setArguments(fragArgs);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(UID_TAG);
            isCreatorProfile=getArguments().getBoolean(IS_CREATOR_PROFILE_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_following, container, false);
        ButterKnife.bind(this, rootView);

        // user is the signed-in user; userId is the profile whose followed creators are listed.
        application= (Land) getActivity().getApplication();
        user=application.getCurrentUser();

        viewModel = ViewModelProviders.of(this).get(CreatorsViewModel.class);
        setupObserver();
        // The same id set again still emits, which lets the visibility hint and unfollow result
        // force a reload.
        viewModel.setParamsFollowingCreator(userId);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (user!=null){
                viewModel.setParamsFollowingCreator(userId);
            }
        }
    }

    @Override
    public void onCreatorSelected(Creators creator) {
        //Not used in this view
    }

    @Override
    public void onCreatorFollow(Creators creator) {
        //Not used in this view
    }

    @Override
    public void onCreatorUnfollow(Creators creator) {

        // Unfollows as the signed-in user; the list reloads when setUnfollowCreator reports true.
        viewModel.setParamsUnfollowCreator(user.getUid(),creator.getId());
    }


    private void setupObserver() {

        // Unlike the followers screen, every emitted list is shown, so an empty result clears the
        // list.
        viewModel.getFollowingCreators.observe(getViewLifecycleOwner(), new Observer<List<Creators>>() {
            @Override
            public void onChanged(@Nullable final List<Creators> creators) {
                    chargeListCreators(creators);
            }
        });

        viewModel.setUnfollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean bool) {

                if (bool){
                    viewModel.setParamsFollowingCreator(userId);
                }
            }
        });
    }


    private void chargeListCreators(List<Creators> creators) {

        // On the signed-in user's own page, every listed creator is one they follow, so the flag
        // is set to "1" before the adapter reads it. Example: user A viewing A's page gets every
        // entry marked, while A viewing B's page keeps the repository's flags.
        if (user.getUid().equals(userId)){
            for (Creators creator: creators) {
                creator.setFollowing("1");
            }
        }


        // A fresh adapter per result; the search listener is attached again and filters through
        // the adapter field.
        followingCreatorsAdapter = new CreatorRecyclerViewAdapter(getContext(), creators, this);
        listCreators.setHasFixedSize(true);
        listCreators.setLayoutManager(new LinearLayoutManager(getContext()));
        listCreators.setAdapter(followingCreatorsAdapter);
        followingCreatorsAdapter.notifyDataSetChanged();

        svFindCreator.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter applies to the current adapter only, so after a reload the full list
                // shows even if the box still holds text.
                followingCreatorsAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }
}
