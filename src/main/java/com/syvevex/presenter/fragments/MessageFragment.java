/*
 * Shows the signed-in user's matches in one scrolling list. Matches with no messages yet go to one
 * adapter, conversations go to a second, and a merge adapter joins the two. getListAllMatches
 * loads the matches from the match manager, splits them into the two displayed lists and keeps
 * full copies in the two search lists. Typing in the search box schedules searchMessage after a
 * one-second pause, which refills the displayed lists from the full copies by name prefix.
 * Clearing the box restores the full copies, and taps on rows or names push detail or profile
 * fragments only while this fragment is the current one.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseMatchManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Match;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.MergeRecyclerAdapter;
import com.syvevex.presenter.adapters.MessageAdapter;
import com.syvevex.presenter.adapters.NewMatchesAdapter;
import com.syvevex.utils.DateTimeUtil;
import com.syvevex.utils.ViewUtil;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class MessageFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener,
        NewMatchesAdapter.OnNewMatchesAdapterListener, MessageAdapter.OnMessageAdapterListener, TextWatcher {
    // controls
    HeaderBarView headerBar;
    RecyclerView recyclerView;
    RelativeLayout rlNoData;
    EditText edtSearch;
    LinearLayout llSearch;
    TextView txtFindRoommate;

    // variables
    private Handler mHandler;
    /**
     * Posted on mHandler by afterTextChanged and re-posted on each non-blank edit, so
     * searchMessage runs once, one second after the last such keystroke.
     */
    private Runnable mRunnable;
    /**
     * True while the search box holds non-blank text; a reload then reapplies the keyword instead
     * of showing the full lists.
     */
    private boolean mIsSearching = false;
    /**
     * mNewMatches and mOldMatches are the lists handed to the two adapters. They are cleared and
     * refilled in place, never reassigned, and the merge adapter is notified afterwards.
     */
    private ArrayList<Match> mNewMatches = new ArrayList<>();
    private ArrayList<Match> mOldMatches = new ArrayList<>();
    /**
     * Full, unfiltered copies of the last load. Every search filters from these, and a blank
     * keyword copies them back into the displayed lists.
     */
    private ArrayList<Match> mSearchNewMatches = new ArrayList<>();
    private ArrayList<Match> mSearchOldMatches = new ArrayList<>();
    private MergeRecyclerAdapter mMergeAdapter;
    private NewMatchesAdapter mNewMatchesAdapter;
    private MessageAdapter mMessageAdapter;

    /**
     * This method set layout for fragment
     * return layout of Fragment Message
     */
    @Override
    public View setContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    /**
     * This method init view in xml
     */
    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_message_header_bar);
        recyclerView = getView().findViewById(R.id.fragment_message_recycler_view);
        rlNoData = getView().findViewById(R.id.fragment_message_relative_nodata);
        edtSearch = getView().findViewById(R.id.fragment_message_edit_search);
        llSearch = getView().findViewById(R.id.fragment_message_linear_search);
        txtFindRoommate = getView().findViewById(R.id.fragment_message_text_findroommate);

    }

    /**
     * init data
     */
    @Override
    public void setValue() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());
        mMergeAdapter = new MergeRecyclerAdapter();
        mNewMatchesAdapter = new NewMatchesAdapter(getContext(), mNewMatches);
        mNewMatchesAdapter.setOnNewMatchesAdapterListener(this);
        mMessageAdapter = new MessageAdapter(getContext(), mOldMatches, this);
        // Adding the new-matches adapter first places matches without messages above the
        // conversations in the merged list.
        mMergeAdapter.addAdapter(mNewMatchesAdapter);
        mMergeAdapter.addAdapter(mMessageAdapter);
        recyclerView.setAdapter(mMergeAdapter);

        getListAllMatches();
        // afterTextChanged posts on mHandler, so these two must exist before the text watcher
        // registered in setEvent receives any edit.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                searchMessage();
            }
        };
    }

    /**
     * This Method set value view header bar
     */
    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "Messages",
                HeaderBarView.TypeRightButton.TYPE_NONE, this);
    }

    /**
     * This method set event
     */
    @Override
    public void setEvent() {
        llSearch.setOnClickListener(this);
        edtSearch.addTextChangedListener(this);
        txtFindRoommate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_message_linear_search:
                llSearch.setVisibility(View.GONE);
                edtSearch.requestFocus();
                // Places the cursor after any text already typed; a six-character keyword leaves
                // the cursor at index 6.
                edtSearch.setSelection(edtSearch.getText().toString().length());
                ViewUtil.showKeyboard(getActivity(), edtSearch);
                break;
            case R.id.fragment_message_text_findroommate:
                // This fragment is popped only when it is the top fragment, but the listener is
                // told either way, so the roommate search is requested even when this screen was
                // not on top.
                if (mOnActivityListener!=null && mOnActivityListener.onGetCurrentFragment() instanceof MessageFragment){
                    mOnActivityListener.onPopFragment();
                }
                if (mOnMessageFragmentListener!=null){
                    mOnMessageFragmentListener.onFindRoommateClick();
                }
                break;
        }
    }

    @Override
    public void onRightButtonClick() {
        // Not using
    }

    @Override
    public void onLeftButtonClick() {
        if (mOnActivityListener != null) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void onItemClick(Match match) {
        // A tap arriving after another fragment is already on top adds nothing, so the detail
        // screen is pushed only from this screen.
        if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MessageFragment) {
            mOnActivityListener.onAddFragment(MessageDetailFragment.newInstance(match), true);
            LocalyticManager.getInstance().localyticsTracking("sendMessageOnMatch", "Tap To Send Messages On Match", match.getUser());
        }
    }

    @Override
    public void onConversationClick(Match match) {
        if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MessageFragment) {
            mOnActivityListener.onAddFragment(MessageDetailFragment.newInstance(match), true);
            LocalyticManager.getInstance().localyticsTracking("showConversation", "Tap to Show a Conversation", match.getUser());

        }
    }

    @Override
    public void onShowUserInfo(User user) {
        // Show user info
        if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MessageFragment) {
            mOnActivityListener.onAddFragment(ProfileFragment.newInstance(user), true);
            LocalyticManager.getInstance().localyticsTracking("showUserInConversation", "Tap to Show User in Conversation", user);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtil.hideKeyboard(getActivity());
        if (edtSearch != null) {
            edtSearch.clearFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes each listener recorded in the match manager's map from its database reference
        // when the fragment stops.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : FirebaseMatchManager.getInstance().getListenerMap().entrySet()) {
            DatabaseReference ref = entry.getKey();
            ValueEventListener listener = entry.getValue();
            ref.removeEventListener(listener);
        }
    }

    /*******************************************************************************************************************************************
     * Interface
     *******************************************************************************************************************************************/
    private OnMessageFragmentListener mOnMessageFragmentListener;
    public interface OnMessageFragmentListener{
        void onFindRoommateClick();
    }

    public void setOnMessageFragmentListener(OnMessageFragmentListener listener){
        mOnMessageFragmentListener = listener;
    }

    /*******************************************************************************************************************************************
     * private method
     *******************************************************************************************************************************************/

    /**
     * This method get list all match
     */
    private void getListAllMatches() {
        // When offline, the helper gets a retry callback that re-runs this method. When online,
        // the progress dialog is shown and the matches are requested for the current user's id.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListAllMatches();
            }
        })) {
            //call api
            showProgressDialog();
            FirebaseMatchManager.getInstance().getMatchesOfUser(AccountManager.getUser().get_id(), new FirebaseMatchManager.OnGetMatchesOfUserListener() {
                @Override
                public void onCompleted(ArrayList<Match> matches, String error) {
                    // An empty error string means success. All four lists are cleared first, so a
                    // reload replaces rather than appends.
                    if (error.equals("")) {
                        mNewMatches.clear();
                        mOldMatches.clear();
                        mSearchNewMatches.clear();
                        mSearchOldMatches.clear();

                        for (int i = 0; i < matches.size(); i++) {
                            Match match = matches.get(i);
                            // A match with no messages counts as new. One with messages takes its
                            // last-update time from the sent_at of its final message and joins the
                            // conversation list, which is re-sorted after each addition.
                            if (match.getMessages().size() == 0) {
                                mNewMatches.add(match);
                            } else {
                                match.setLastUpdate(DateTimeUtil.dateFromString(match.getMessages().get(match.getMessages().size() - 1).getSent_at()));
                                mOldMatches.add(match);
                                sortListMatches();
                            }
                        }
                        hideProgressDialog();

                        // The full copies are taken after splitting and sorting, so later searches
                        // filter a conversation list that is already newest first.
                        mSearchNewMatches.addAll(mNewMatches);
                        mSearchOldMatches.addAll(mOldMatches);

                        if (mNewMatches.size() == 0 && mOldMatches.size() == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            rlNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // While a keyword is active, the new data is filtered again rather
                            // than shown whole, and searchMessage notifies the adapter itself.
                            if (!mIsSearching) {
                                mMergeAdapter.notifyDataSetChanged();
                            } else {
                                // The keyword typed is applied again to the new lists.
                                searchMessage();
                            }
                        }
                    } else {
                        hideProgressDialog();
                        // On failure the list is hidden behind the no-data panel and the error
                        // text is shown in a snackbar.
                        rlNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                    }
                }
            });
        }
    }

    /**
     * This methos sort list match
     */
    private void sortListMatches() {
        // Sorts ascending by last-update time, then reverses to give newest first: times 10:00,
        // 12:00, 11:00 end up 12:00, 11:00, 10:00. A pair where either time is null compares as
        // equal.
        Collections.sort(mOldMatches, new Comparator<Match>() {
            @Override
            public int compare(final Match itemFirst, final Match itemSecond) {
                if (itemFirst.getLastUpdate() != null && itemSecond.getLastUpdate() != null) {
                    return itemFirst.getLastUpdate().compareTo(itemSecond.getLastUpdate());
                } else {
                    return 0;
                }
            }
        });
        Collections.reverse(mOldMatches);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-blank text cancels the pending search and schedules a new one for one second later.
        // Typing "a", "al", "ali" within a second runs one search, for "ali".
        if (!s.toString().trim().equals("")) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
            mIsSearching = true;
        } else {
            // Blank text restores the full copies at once without waiting. If both copies are
            // empty, the no-data panel is shown instead.
            mIsSearching = false;
            mNewMatches.clear();
            mNewMatches.addAll(mSearchNewMatches);
            mOldMatches.clear();
            mOldMatches.addAll(mSearchOldMatches);
            if (mNewMatches.size() > 0 || mOldMatches.size() > 0) {
                mMergeAdapter.notifyDataSetChanged();
                rlNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                rlNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        // The analytics event is sent on every edit, blank or not, with an empty User.
        LocalyticManager.getInstance().localyticsTracking("searchCoversations", "Search Conversations of User", new User());
    }

    /**
     * This method search message
     */
    private void searchMessage() {
        // Does nothing while both displayed lists are empty.
        if (mNewMatches.size() > 0 || mOldMatches.size() > 0) {
            String keyWord = edtSearch.getText().toString().trim();
            ArrayList<Match> listSearchNewMatches = new ArrayList<>();
            ArrayList<Match> listSearchOldMatches = new ArrayList<>();

            for (int i = 0; i < mSearchNewMatches.size(); i++) {
                String text = mSearchNewMatches.get(i).getUser().getName().trim();
                // A match is kept when its trimmed name starts with the keyword, ignoring case:
                // keyword "jo" keeps "John" because its first two characters "Jo" equal it
                // ignoring case. The length check comes first, so subSequence never runs past the
                // end of a name shorter than the keyword, such as "Jo" for keyword "john".
                if (keyWord.trim().length() <= text.length()
                        && keyWord.trim().equalsIgnoreCase((String) text.subSequence(0, keyWord.trim().length()))) {
                    listSearchNewMatches.add(mSearchNewMatches.get(i));
                }
            }

            for (int i = 0; i < mSearchOldMatches.size(); i++) {
                String text = mSearchOldMatches.get(i).getUser().getName().trim();
                if (keyWord.trim().length() <= text.length()
                        && keyWord.trim().equalsIgnoreCase((String) text.subSequence(0, keyWord.trim().length()))) {
                    listSearchOldMatches.add(mSearchOldMatches.get(i));
                }
            }

            // The displayed lists are replaced only when something matches. With no match they
            // keep their previous contents, and only the no-data panel is swapped in.
            if (listSearchNewMatches.size() > 0 || listSearchOldMatches.size() > 0) {
                mNewMatches.clear();
                mNewMatches.addAll(listSearchNewMatches);
                mOldMatches.clear();
                mOldMatches.addAll(listSearchOldMatches);
                mMergeAdapter.notifyDataSetChanged();
                rlNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                rlNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
