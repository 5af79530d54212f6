/*
 * Loads the matches a user belongs to from the Realtime Database, attaches the other user's
 * profile and the messages to each one, and keeps the list up to date. getMatchesOfUser hands each
 * request to its own MatchesLoader. The loader attaches live listeners to the user's match queries
 * and to each match's messages, and every event they deliver triggers a full reload. A reload
 * reads the small_userid matches, then the large_userid matches, and then reads every match's
 * other user (through getUserInfo) and messages in parallel. Once all of those reads are back, it
 * sorts the matches and calls the listener. One root reference serves every read, and the live
 * listeners stay attached until a caller removes the ones recorded in the listener map.
 */
package com.syvevex.common;

import com.syvevex.model.vos.Match;
import com.syvevex.model.vos.Message;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that reads a user's matches with the other party and the conversation of each. In all
 * listeners the error is an empty string on success, otherwise a message.
 */
public class FirebaseMatchManager {

    /**
     * Callback for getMatchesOfUser. It can be called many times for one request, and every
     * failure path passes a new empty list together with the message.
     */
    public interface OnGetMatchesOfUserListener {
        void onCompleted(ArrayList<Match> matches, String error);
    }

    /**
     * Callback for getUserInfo. On any failure it receives a new empty User, never null.
     */
    public interface OnGetUserInfoListener {
        void onCompleted(User user, String error);
    }

    /**
     * Created on first use inside the synchronized getInstance, so there is only one instance per
     * process.
     */
    private static FirebaseMatchManager sInstance;

    /**
     * Root of the database; the users_info, matches and messages paths are all children of it.
     */
    private DatabaseReference mDatabaseReference;

    /**
     * The live listeners getMatchesOfUser registers, keyed by the node they watch; removing each
     * from its node stops the updates. One listener object serves all queries on a node, so one
     * entry per node is enough.
     */
    private Map<DatabaseReference, ValueEventListener> mListenerMap = new HashMap<>();

    private FirebaseMatchManager() {
        mDatabaseReference = FirebaseDatabase.getInstance().getReference();
    }

    public static synchronized FirebaseMatchManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMatchManager();
        }
        return sInstance;
    }

    /**
     * Returns the map itself rather than a copy, so a caller can walk it and detach each listener
     * from its reference.
     */
    public Map<DatabaseReference, ValueEventListener> getListenerMap() {
        return mListenerMap;
    }

    /**
     * Every match the user is part of (as small_userid or large_userid), newest first, each with
     * the other user and its messages in send order. The listener is called again whenever one of
     * those matches or their messages change, until the listeners in getListenerMap are removed.
     */
    public void getMatchesOfUser(String userId, OnGetMatchesOfUserListener listener) {
        // Each call gets a fresh loader, so the loading and stale flags of two requests never mix.
        new MatchesLoader(userId, listener).start();
    }

    /**
     * Reads users_info/<userId> once. is_online and is_invited are read by hand.
     */
    public void getUserInfo(String userId, final OnGetUserInfoListener listener) {
        // A null or empty id gives the same result as a missing node, without any database read.
        if (userId == null || userId.equals("")) {
            listener.onCompleted(new User(), "User not found.");
            return;
        }
        // A single-value listener, so the callback runs once and then stops.
        mDatabaseReference.child(JTree.USER_INFO).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    User user = dataSnapshot.getValue(User.class);
                    // Boolean.valueOf on the text form is true only for "true" in any case. A
                    // missing child becomes "null" and gives false, and a stored string "true"
                    // gives true.
                    boolean is_invited = Boolean.valueOf("" + dataSnapshot.child("is_invited").getValue());
                    boolean is_online = Boolean.valueOf("" + dataSnapshot.child("is_online").getValue());
                    user.setIs_invited(is_invited);
                    user.setIs_online(is_online);
                    listener.onCompleted(user, "");
                } else {
                    listener.onCompleted(new User(), "User not found.");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Concatenating with "" turns a null message into the text "null", so the error is
                // never taken for the empty success value.
                listener.onCompleted(new User(), "" + databaseError.getMessage());
            }
        });
    }

    /**
     * One getMatchesOfUser request. The live listeners only signal a change; each change reloads
     * the whole list with single reads. A change that arrives during a load marks it stale, and a
     * stale load is run again instead of being reported.
     */
    private class MatchesLoader {
        private final String mUserId;
        private final OnGetMatchesOfUserListener mListener;
        private final DatabaseReference mMatchesRef;
        private final DatabaseReference mMessagesRef;
        /**
         * Ids of the matches whose messages already carry the live listener, so repeated loads do
         * not attach it twice.
         */
        private final Set<String> mWatchedMatchIds = new HashSet<>();
        /**
         * True from the start of load until finish; while it is set, a new event only marks the
         * load as stale.
         */
        private boolean mIsLoading = false;
        private boolean mIsStale = false;

        /**
         * Shared by both match queries, so an event from either one, including its first event,
         * starts a load. Cancellation is reported straight to the caller with an empty list.
         */
        private final ValueEventListener mChangeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                load();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mListener.onCompleted(new ArrayList<Match>(), "" + databaseError.getMessage());
            }
        };

        /**
         * Attached to each watched match's messages; every event reloads the whole list, not just
         * that match.
         */
        private final ValueEventListener mMessageChangeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                load();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mListener.onCompleted(new ArrayList<Match>(), "" + databaseError.getMessage());
            }
        };

        MatchesLoader(String userId, OnGetMatchesOfUserListener listener) {
            mUserId = userId;
            mListener = listener;
            mMatchesRef = mDatabaseReference.child(JTree.MATCHES);
            mMessagesRef = mDatabaseReference.child(JTree.MESSAGES);
        }

        void start() {
            // The map entries are stored before any listener is attached.
            mListenerMap.put(mMatchesRef, mChangeListener);
            mListenerMap.put(mMessagesRef, mMessageChangeListener);
            // Each registration reports the current data once, which starts the first load.
            mMatchesRef.orderByChild("small_userid").equalTo(mUserId).addValueEventListener(mChangeListener);
            // A user can sit on either side of a match, and each query filters on a single child,
            // so two queries are needed. Both first events start loads: the first one runs, the
            // second marks it stale, and so the list is loaded one more time.
            mMatchesRef.orderByChild("large_userid").equalTo(mUserId).addValueEventListener(mChangeListener);
        }

        private void load() {
            // Any number of events during a load collapse into a single rerun; for example, three
            // events give one extra load.
            if (mIsLoading) {
                mIsStale = true;
                return;
            }
            mIsLoading = true;
            // Cleared at the start, so only events that arrive after this point trigger a rerun.
            mIsStale = false;

            // A new list for each load, filled first by the small_userid read and then by the
            // large_userid read.
            final ArrayList<Match> matches = new ArrayList<>();
            readMatches("small_userid", matches, new Runnable() {
                @Override
                public void run() {
                    readMatches("large_userid", matches, new Runnable() {
                        @Override
                        public void run() {
                            readDetails(matches);
                        }
                    });
                }
            });
        }

        /**
         * Appends every child of the query result as a Match and then runs next. An empty or
         * missing result adds nothing but still continues the chain.
         */
        private void readMatches(String field, final ArrayList<Match> matches, final Runnable next) {
            mMatchesRef.orderByChild(field).equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            Match match = data.getValue(Match.class);
                            // The three flags are parsed from the raw values, with the same rule
                            // as in getUserInfo: a missing child gives false.
                            boolean isLargeJoining = Boolean.valueOf("" + data.child("large_user_isJoining").getValue());
                            boolean isSmallJoining = Boolean.valueOf("" + data.child("small_user_isJoining").getValue());
                            boolean isChat = Boolean.valueOf("" + data.child("is_chat").getValue());
                            match.setLarge_user_isJoining(isLargeJoining);
                            match.setSmall_user_isJoining(isSmallJoining);
                            match.setIs_chat(isChat);
                            // A match stored with an empty id takes the key of its node instead.
                            if (match.getId().equals("")) {
                                match.setId(data.getKey());
                            }
                            matches.add(match);
                        }
                    }
                    next.run();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read ends the load through finish with the error, and next never
                    // runs.
                    finish(new ArrayList<Match>(), "" + databaseError.getMessage());
                }
            });
        }

        /**
         * Reads the other user and the messages of every match, then reports.
         */
        private void readDetails(final ArrayList<Match> matches) {
            // With no matches, the empty list is reported at once and no detail reads start.
            if (matches.size() == 0) {
                finish(matches, "");
                return;
            }
            // Two callbacks are expected per match, one for the user and one for the messages, and
            // the last one to arrive calls finish. For example, 3 matches give 6, so finish runs
            // after the sixth callback in whatever order they come. One-element arrays let the
            // anonymous callbacks change these values.
            final int[] pending = {matches.size() * 2};
            final String[] error = {""};
            for (final Match match : matches) {
                // Attaching a new watcher delivers an event while this load is still running,
                // which marks it stale. So the first load that watches a match always runs once
                // more, and that second run attaches nothing new.
                watchMessages(match.getId());

                // The other party is the opposite side of the match. With small "a", large "b" and
                // the user "a", the result is "b".
                String otherId = match.getSmall_userid().equals(mUserId) ? match.getLarge_userid() : match.getSmall_userid();
                getUserInfo(otherId, new OnGetUserInfoListener() {
                    @Override
                    public void onCompleted(User user, String err) {
                        // A failed user lookup does not fail the load; the match just keeps the
                        // user it already had.
                        if (err.equals("")) {
                            match.setUser(user);
                        }
                        pending[0]--;
                        if (pending[0] == 0) {
                            finish(matches, error[0]);
                        }
                    }
                });

                mMessagesRef.orderByChild("match_id").equalTo(match.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        match.setMessages(readMessages(dataSnapshot));
                        pending[0]--;
                        if (pending[0] == 0) {
                            finish(matches, error[0]);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The failure is recorded, but the count still goes down so the load
                        // completes; finish then reports an empty list with this message.
                        error[0] = "" + databaseError.getMessage();
                        pending[0]--;
                        if (pending[0] == 0) {
                            finish(matches, error[0]);
                        }
                    }
                });
            }
        }

        /**
         * Registers the live listener on a match's messages once, so a new message reloads the
         * list.
         */
        private void watchMessages(String matchId) {
            // Set.add returns false for an id that is already watched, so each match gets at most
            // one live listener per loader.
            if (mWatchedMatchIds.add(matchId)) {
                mMessagesRef.orderByChild("match_id").equalTo(matchId).addValueEventListener(mMessageChangeListener);
            }
        }

        /**
         * A stale result is dropped without calling the listener and the load runs again. The
         * caller therefore only sees results from a load that had no event arrive during it.
         */
        private void finish(ArrayList<Match> matches, String error) {
            mIsLoading = false;
            if (mIsStale) {
                load();
                return;
            }
            // On success the matches are sorted before they are handed over. On error the caller
            // gets an empty list instead of the partial one.
            if (error.equals("")) {
                sortMatches(matches);
                mListener.onCompleted(matches, "");
            } else {
                mListener.onCompleted(new ArrayList<Match>(), error);
            }
        }
    }

    /**
     * Messages of one match in send order (ascending index). The node's "typingIndicator" child
     * and entries without an id are skipped.
     */
    private ArrayList<Message> readMessages(DataSnapshot dataSnapshot) {
        ArrayList<Message> messages = new ArrayList<>();
        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                // Skips the typingIndicator child and any child whose id is missing or empty.
                if (!data.getKey().equals("typingIndicator") && data.child("id").getValue() != null
                        && !data.child("id").getValue().equals("")) {
                    messages.add(data.getValue(Message.class));
                }
            }
        }
        // Sorts by ascending index. Collections.sort is stable, so messages with the same index
        // keep the order of the snapshot.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message itemFirst, Message itemSecond) {
                return itemFirst.getIndex() < itemSecond.getIndex() ? -1 : (itemFirst.getIndex() > itemSecond.getIndex() ? 1 : 0);
            }
        });
        return messages;
    }

    /**
     * Newest match first, by created_at.
     */
    private void sortMatches(ArrayList<Match> matches) {
        Collections.sort(matches, new Comparator<Match>() {
            @Override
            public int compare(Match itemFirst, Match itemSecond) {
                // The second item is compared with the first to reverse the order, so a match
                // created in 2021 comes before one created in 2020.
                return DateTimeUtil.getDateFromString(itemSecond.getCreated_at())
                        .compareTo(DateTimeUtil.getDateFromString(itemFirst.getCreated_at()));
            }
        });
    }
}
