package com.syvevex.presenter.fragments;

/**
 * Grid of entries from "likes" whose target is the current user: the viewed grid over another
 * node. Only the viewed page reports its count to ViewLikeFragment, which locks both tabs.
 */
public class LikedFragment extends ViewedFragment {

    @Override
    protected String getNode() {
        return "likes";
    }
}
