package com.mindorks.placeholderview.$;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int FeedVotingCard = 2131558500;
        private layout() {
        }
    }

    public static final class id {
        public static final int mCardViewParent = 2131361998;
        public static final int mCircleImageView = 2131361992;
        public static final int mExploreVideoDetails = 2131361986;
        public static final int mMenu = 2131362031;
        public static final int mPlayerView = 2131362104;
        public static final int mViewGroupExtrasInfo = 2131361993;
        public static final int onCommentClicked = 2131362252;
        public static final int onPlayerClick = 2131362104;
        public static final int onProfileClicked = 2131362396;
        public static final int openCardMenu = 2131362031;
        public static final int shareVideo = 2131362253;
        public static final int tvCountVotes = 2131362265;
        public static final int tvProfileName = 2131361996;
        public static final int tvViewComments = 2131362263;
        private id() {
        }
    }
}
