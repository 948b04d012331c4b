/*
 * Binds one recommended forum feed to a card view and opens it on tap. The constructor finds all
 * child views and starts with the card hidden; a caller sets feedWithUrl, then calls renderFeed,
 * which shows and fills the card unless the feed is missing or matches the provider's closed feed
 * id, and animateWrapper fades it in under the same test. FeedCloseListener and FadeEndListener
 * reach into the holder's fields to record a close and hide the card. onClick tries the feed's app
 * scheme link and falls back to a web view.
 */
package com.obsalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalin.di.Injector;
import com.obsalin.entity.Feed;
import com.obsalin.entity.FeedWithUrl;
import com.obsalin.entity.ForumBoard;
import com.obsalin.entity.ForumUser;
import com.obsalin.markup.ImageNode;
import com.obsalin.markup.Node;
import com.obsalin.provider2.ForumFeedProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedViewHolder implements View.OnClickListener {

    private static final String TAG = "FeedHolder";

    /**
     * Current feed; stays null until setFeedWithUrl, and renderFeed, animateWrapper and onClick
     * all check it.
     */
    FeedWithUrl feedWithUrl;
    /**
     * Used to start intents and to load the fade-in animation.
     */
    Activity activity;
    /**
     * Card root; its visibility and animation show or hide the whole feed.
     */
    View wrapper;
    TextView commentCountTv;
    TextView titleTv;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    LinearLayout imageList;
    CircleImageView avatar;
    TextView posterName;
    TextView boardName;
    TextView viewCount;
    View closeButton;
    /**
     * Also read by FeedCloseListener, which stores the closed id that renderFeed and
     * animateWrapper compare against.
     */
    final ForumFeedProvider feedService;

    /**
     * Root view that findView searches; set once in the constructor.
     */
    private View itemView;

    public FeedViewHolder(Activity activity, View view) {
        this.activity = activity;
        this.itemView = view;
        this.feedService = Injector.getInstance().resolve(ForumFeedProvider.class);
        // initViews must run first because hideWrapper uses wrapper, which initViews assigns.
        initViews();
        hideWrapper();
    }


    /**
     * Uses INVISIBLE rather than GONE, so hidden views keep their layout space.
     */
    private static void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public FeedWithUrl getFeedWithUrl() {
        return feedWithUrl;
    }

    public void setFeedWithUrl(FeedWithUrl feedWithUrl) {
        this.feedWithUrl = feedWithUrl;
    }

    /**
     * Looks up each child by id under itemView and wires the close button to FeedCloseListener; a
     * layout without close_btn would throw at setOnClickListener.
     */
    public void initViews() {
        wrapper = findView(R.id.wrapper);
        commentCountTv = (TextView) findView(R.id.comment_user_tv);
        titleTv = (TextView) findView(R.id.title_tv);
        image1 = (ImageView) findView(R.id.image_1);
        image2 = (ImageView) findView(R.id.image_2);
        image3 = (ImageView) findView(R.id.image_3);
        imageList = (LinearLayout) findView(R.id.img_list);
        avatar = (CircleImageView) findView(R.id.user_avatar);
        posterName = (TextView) findView(R.id.poster_name);
        boardName = (TextView) findView(R.id.board_name);
        viewCount = (TextView) findView(R.id.view_count);
        closeButton = findView(R.id.close_btn);
        closeButton.setOnClickListener(new FeedCloseListener(this));
    }

    public void hideWrapper() {
        wrapper.setVisibility(View.INVISIBLE);
    }

    // Hides the wrapper when there is no feed or the feed was closed by the user.
    public FeedViewHolder renderFeed() {
        if (null == feedWithUrl) {
            wrapper.setVisibility(View.INVISIBLE);
        } else if (null == feedWithUrl.feed) {
            wrapper.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(feedWithUrl.feed.getFeedId(), feedService.getClosedFeedId())) {
            wrapper.setVisibility(View.INVISIBLE);
        } else {
            wrapper.setVisibility(View.VISIBLE);
            Feed feed = feedWithUrl.feed;
            bindUser(feed.isAnonymous(), feed.getUser());
            bindTitle(feed.getTitle());
            bindCounts(feed.getPvCount(), feed.getCommentCount());
            // getContentNodes must not return null, since bindImages iterates it directly.
            bindImages(feed.getContentNodes());
            bindBoard(feed.getBoard());
        }

        // Every branch returns this, so callers can chain animateWrapper, as FeedLoadTask does.
        return this;
    }

    /**
     * Applies the same three checks as renderFeed so a hidden card is never animated.
     */
    public void animateWrapper() {
        if (null == feedWithUrl || null == feedWithUrl.feed || TextUtils.equals(feedWithUrl.feed.getFeedId(), feedService.getClosedFeedId())) {
            return;
        }

        // This is the same alpha_animation that FeedCloseListener plays backwards to fade the card
        // out.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha_animation);
        wrapper.startAnimation(animation);
    }

    protected void bindBoard(ForumBoard board) {
        if (null == board) {
            boardName.setVisibility(View.INVISIBLE);
        } else {
            boardName.setVisibility(View.VISIBLE);
            boardName.setText(board.getName());
        }
    }

    /**
     * A null user hides name and avatar. Anonymous posts show the anonymous name and a gender
     * avatar from resources: gender 1 gives the girl image, 2 the boy image, any other value the
     * placeholder. Named posts load the user's avatar URL with Picasso, showing the placeholder
     * while loading and on error.
     */
    protected void bindUser(boolean anonymous, ForumUser user) {
        if (null == user) {
            avatar.setVisibility(View.INVISIBLE);
            posterName.setVisibility(View.INVISIBLE);
        } else {
            posterName.setVisibility(View.VISIBLE);
            if (anonymous) {
                posterName.setText(user.getAnonymousName());
            } else {
                posterName.setText(user.getUserName());
            }

            avatar.setVisibility(View.VISIBLE);

            if (anonymous) {
                int avatarRes = R.drawable.avatar_placeholder;
                switch (user.getGender()) {
                    case 1:
                        avatarRes = R.drawable.anony_avatar_girl;
                        break;
                    case 2:
                        avatarRes = R.drawable.anony_avatar_boy;
                        break;
                }
                com.squareup.picasso.Picasso.with(avatar.getContext()).load(avatarRes).fit().centerCrop().into(avatar);
            } else {
                com.squareup.picasso.Picasso.with(avatar.getContext()).load(user.getAvatar()).error(R.drawable.avatar_placeholder)
                        .placeholder(R.drawable.avatar_placeholder).fit().centerCrop().into(avatar);
            }
        }
    }

    protected void bindTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Lint is suppressed because plain numbers are set as text.
     */
    @SuppressLint("SetTextI18n")
    protected void bindCounts(int pvCount, int commentCount) {
        // Integer.toString applies no grouping or locale digits, so a count of 1200 shows as 1200.
        commentCountTv.setText(Integer.toString(commentCount));
        viewCount.setText(Integer.toString(pvCount));
    }

    /**
     * Shows up to three images, taken in order from the feed's ImageNode entries; other node types
     * are skipped.
     */
    protected void bindImages(List<Node> contentNodes) {
        List<ImageNode> imageNodes = new ArrayList<ImageNode>();

        // All three slots are reset first, so a second render with fewer images leaves no earlier
        // pictures showing.
        hideViews(image1, image2, image3);

        for (Node node : contentNodes) {
            if (node instanceof ImageNode) {
                imageNodes.add((ImageNode) node);
            }
        }

        int imageCount = imageNodes.size();
        // Example: with two image nodes, image3 stays hidden while image2 and image1 load nodes 1
        // and 0; a fourth or later node is never shown.
        if (imageCount >= 3) {
            image3.setVisibility(View.VISIBLE);
            com.squareup.picasso.Picasso.with(image3.getContext()).load(imageNodes.get(2).getSrc()).fit().centerCrop().into(image3);
        }

        if (imageCount >= 2) {
            image2.setVisibility(View.VISIBLE);
            com.squareup.picasso.Picasso.with(image2.getContext()).load(imageNodes.get(1).getSrc()).fit().centerCrop().into(image2);
        }

        if (imageCount >= 1) {
            image1.setVisibility(View.VISIBLE);
            com.squareup.picasso.Picasso.with(image1.getContext()).load(imageNodes.get(0).getSrc()).fit().centerCrop().into(image1);
        }
    }

    /**
     * The cast is unchecked, so a wrong view type only fails with ClassCastException where the
     * caller uses the result.
     */
    private <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    /**
     * Without a feed it only logs. Otherwise it opens schemeUrl, and any throwable from that, such
     * as a null schemeUrl or no activity handling the link, falls back to opening url in
     * WebViewActivity.
     */
    @Override
    public void onClick(View v) {
        if (null == feedWithUrl) {
            Log.e(TAG, "onClick: feedWithUrl is null, won't handle onClick");
            return;
        }

        try {
            String schemeUrl = feedWithUrl.schemeUrl;
            openApp(schemeUrl);
        } catch (Throwable t) {
            Log.e(TAG, "onClick: open app failed", t);
            String url = feedWithUrl.url;
            openWebView(url);
        }

    }

    private void openApp(String urlStr) {
        Uri uri = Uri.parse(urlStr.replace("CampusFormApp://", "campusformapp://"));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("spm", 6);
        activity.startActivity(intent);
    }

    /**
     * Builds the intent with WebViewActivity.createShareIntent, passing the current feed along
     * with the url.
     */
    private void openWebView(String url) {
        final Intent intent = WebViewActivity.createShareIntent(url, feedWithUrl);
        activity.startActivity(intent);
    }
}
