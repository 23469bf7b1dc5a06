/*
 * Shows a paged list of creators with a search box and follow controls, driven by a view model
 * whose LiveData outputs the fragment observes. Requests go out through the view model with the
 * user's id and currentPage, and results arrive in showCreatorsList. Scrolling near the end asks
 * for the next page in the current mode, search or full list, and typing switches mode after a
 * pause. Follow and unfollow answers update the adapter for the creator stored in creatorSelect. A
 * creator returned from the profile screen updates it through onActivityResult.
 */
package co.syvavel.main.creators;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.activities.CreatorProfileActivity;
import co.syvavel.adapters.CreatorRecyclerViewAdapter;
import co.syvavel.common.base.EndlessRecyclerViewScrollListener;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Land;
import co.syvavel.entities.User;
import co.syvavel.interfaces.OnCreatorSelected;

import java.util.ArrayList;
import java.util.List;

public class CreatorsFragment extends Fragment implements OnCreatorSelected {
    private static final String USER_CREATOR_TAG = "USER_CREATOR";
    private static final String INIT_VALUE_PAGE = "0";
    /**
     * Request code for the profile screen, and the only code onActivityResult acts on.
     */
    public static int RELOAD_CREATORS_REQUEST_CODE = 1001;
    /**
     * Placeholder in the avatar address template that is replaced by the creator's Facebook id.
     */
    private static final String FACEBOOK_ID_REFERENCE= "FACEBOOK_ID_REFERENCE";
    @BindView(R.id.sv_find_creator)
    SearchView svFindCreator;
    @BindView(R.id.listCreators)
    RecyclerView listCreators;
    @BindView(R.id.progress_bar_feed)
    ProgressBar progressBarFeed;
    private CreatorsViewModel viewModel;
    private LinearLayoutManager linearLayoutManager;
    private CreatorRecyclerViewAdapter creatorsAdapter;
    private Land application;
    private User user;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Page index sent with each request, kept as text; "0" is the first page.
     */
    private String currentPage = INIT_VALUE_PAGE;
    private Intent intent;
    private String keyword= "";
    private boolean searchMode= false;
    private Creators creatorSelect;
    private int delayTyping= 600;
    private long lastTextEdit= 0;
    /**
     * Holds the pending inputFinishChecker so that each new edit can cancel it.
     */
    Handler typingHandler= new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creators, container, false);
        ButterKnife.bind(this, view);
        application = (Land) getActivity().getApplication();
        user = application.getCurrentUser();
        viewModel = ViewModelProviders.of(this).get(CreatorsViewModel.class);
        // A view made again (the tab shown again) starts from the first page of the full list.
        currentPage = INIT_VALUE_PAGE;
        searchMode= false;
        setupObserver();
        // Creates the adapter that showCreatorsList and the follow observers write into, so the
        // adapter exists before any observer can fire.
        chargeInitListCreators();
        getCreatorsList();
        return view;
    }

    private void setupObserver() {
        // A view made again asks for its first page anew, so the lists that the view model kept
        // for the last view are not added to the new list. A null, a failed call, still ends the wait.
        final List<Creators> keptCreators = viewModel.creators.getValue();
        final List<Creators> keptSearch = viewModel.searchCreator.getValue();
        viewModel.setFollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // creatorSelect was set by onCreatorFollow before the request was sent; the
                // adapter marks that creator's following flag as "1".
                if(success)
                    creatorsAdapter.updateFollowCreator(creatorSelect.getId(),"1");
            }
        });

        viewModel.setUnfollowCreator.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if(success)
                    creatorsAdapter.updateFollowCreator(creatorSelect.getId(),"0");
            }
        });

        viewModel.creators.observe(getViewLifecycleOwner(), new Observer<List<Creators>>() {
            @Override
            public void onChanged(@Nullable List<Creators> creators) {
                // For example, the view model still holds page 0 from the previous view. Observing
                // hands over that same object, so != is false and it is skipped, while the freshly
                // loaded page 0 is a new object and is shown.
                if(creators == null || creators != keptCreators)
                    showCreatorsList(creators);
            }
        });

        viewModel.searchCreator.observe(getViewLifecycleOwner(), new Observer<List<Creators>>() {
            @Override
            public void onChanged(@Nullable List<Creators> creators) {
                if(creators == null || creators != keptSearch)
                    showCreatorsList(creators);
            }
        });
    }

    private void showCreatorsList(@Nullable List<Creators> creators) {
        progressBarFeed.setVisibility(View.GONE);
        if(creators != null){
            creatorsAdapter.addCreatorsList(creators);
            // Any avatar whose address contains the Facebook marker string is replaced by the
            // template, with FACEBOOK_ID_REFERENCE swapped for the creator's fbid.
            for(Creators creator : creators)
                if(creator.getImgAvatar() != null && creator.getImgAvatar().contains(getString(R.string.string_validate_facebook_url))){
                    String imageUrlTemplate= getString(R.string.facefook_avatar_image_url);
                    String imageTag = imageUrlTemplate.replace(FACEBOOK_ID_REFERENCE, creator.getFbid());
                    creator.setImgAvatar(imageTag);
                }

            // updateList runs 400 ms later for the full list and at once for search results.
            // searchMode is read here, not when the delayed run fires.
            if(!searchMode)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        creatorsAdapter.updateList(creators);
                    }
                }, 400);
            else
                creatorsAdapter.updateList(creators);
        }
    }

    private void getCreatorsList() {
        // The answer is not returned here; it arrives later through the creators observer.
        progressBarFeed.setVisibility(View.VISIBLE);
        viewModel.setInputCreator(user.getUid(), currentPage);
    }

    private void getSearchCreatorList() {
        progressBarFeed.setVisibility(View.VISIBLE);
        // A search request carries keyword as last typed, with the same user id and page, and its
        // result arrives through the searchCreator observer.
        viewModel.setInputSearchCreator(keyword, user.getUid(), currentPage);
    }

    private void chargeInitListCreators(){
        linearLayoutManager = new LinearLayoutManager(getContext());
        listCreators.setLayoutManager(linearLayoutManager);
        listCreators.setHasFixedSize(true);
        listCreators.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty, and every page is added through showCreatorsList.
        creatorsAdapter = new CreatorRecyclerViewAdapter(getContext(), new ArrayList<Creators>(), this);
        listCreators.setAdapter(creatorsAdapter);
        // When scrolling nears the end, this asks for the next page in the current mode, using the
        // page number counted by the listener itself.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                progressBarFeed.setVisibility(View.VISIBLE);
                currentPage = String.valueOf(page);
                if(searchMode)
                    getSearchCreatorList();
                else
                    getCreatorsList();
            }
        };

        svFindCreator.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) { return false; }

            @Override
            public boolean onQueryTextChange(String query) {
                keyword= query;
                // Each edit cancels the pending check, so only the last edit of a burst reaches
                // inputFinishChecker.
                typingHandler.removeCallbacks(inputFinishChecker);
                if(query.length() > 0){
                    lastTextEdit= System.currentTimeMillis();
                    typingHandler.postDelayed(inputFinishChecker, delayTyping);
                }else{
                    currentPage = INIT_VALUE_PAGE;
                    creatorsAdapter.clearList();
                    searchMode= false;
                    getCreatorsList();
                }
                return false;
            }
        });
        listCreators.addOnScrollListener(scrollListener);
    }

    // Starts a fresh search once the user has paused typing
    private Runnable inputFinishChecker= new Runnable() {
        @Override
        public void run() {
            // The check runs delayTyping after the last edit and passes once now exceeds
            // lastTextEdit + 100 ms. For an edit at 1000 ms, the run comes at about 1600, and 1600
            // > 1100.
            if(System.currentTimeMillis() > lastTextEdit+delayTyping-500){
                // A new search starts from page 0 on an empty list, and the scroll listener's
                // state is reset before the first search page is requested.
                currentPage = INIT_VALUE_PAGE;
                creatorsAdapter.clearList();
                scrollListener.resetState();
                searchMode= true;
                getSearchCreatorList();
            }
        }
    };

    @Override
    public void onCreatorSelected(Creators creatorSelected) {
        // A creator with an empty id opens nothing. Any other creator opens the profile screen for
        // a result, which onActivityResult reads back.
        if(!creatorSelected.getId().isEmpty()){
            intent=  new Intent(getActivity(), CreatorProfileActivity.class);
            intent.putExtra(USER_CREATOR_TAG, creatorSelected);
            startActivityForResult(intent, RELOAD_CREATORS_REQUEST_CODE);
        }
    }

    @Override
    public void onCreatorFollow(Creators creatorSelected) {
        // Stored so that the follow observer knows which creator to update when the answer comes;
        // a second tap before then replaces it.
        this.creatorSelect = creatorSelected;
        viewModel.setParamsFollowCreator(user.getUid(), creatorSelected.getId());
    }

    @Override
    public void onCreatorUnfollow(Creators creatorSelected) {
        this.creatorSelect = creatorSelected;
        viewModel.setParamsUnfollowCreator(user.getUid(), creatorSelected.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == RELOAD_CREATORS_REQUEST_CODE) {
            if(intent != null){
                // The returned creator's following flag is copied to the adapter only when it is
                // "1" or "0"; any other value leaves the list as it is.
                Creators creatorEdited= (Creators) intent.getSerializableExtra(USER_CREATOR_TAG);
                if(creatorEdited.getFollowing().equals("1")){
                    creatorsAdapter.updateFollowCreator(creatorEdited.getId(),"1");
                }else if(creatorEdited.getFollowing().equals("0")){
                    creatorsAdapter.updateFollowCreator(creatorEdited.getId(),"0");
                }
            }
        }
    }
}
