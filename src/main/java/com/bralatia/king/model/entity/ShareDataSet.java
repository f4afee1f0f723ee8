/*
 * Holds a response that Gson fills from four top-level JSON arrays, keyed CommentDataSet,
 * ScoreDataSet, ImageDataSet and ContentDataSet, each turned into an ArrayList of the nested class
 * with the same name. The arrays sit side by side rather than inside one another. Comment, score
 * and image entries each carry their own ContentID, the same field name that ContentDataSet holds,
 * and nothing here joins them. The nested classes hold data through getters and setters with no
 * checks. Their fields have no @SerializedName, so under Gson's default naming each JSON key must
 * match the capitalised field name exactly.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareDataSet extends BaseModel {
    /**
     * The annotation maps the JSON key CommentDataSet onto this lowercase field. If the key is
     * absent, Gson leaves the field null, so callers must null-check before iterating.
     */
    @SerializedName("CommentDataSet")
    private ArrayList<CommentDataSet> commentDataSets;
    @SerializedName("ScoreDataSet")
    private ArrayList<ScoreDataSet> scoreDataSets;
    @SerializedName("ImageDataSet")
    private ArrayList<ImageDataSet> imageDataSets;
    /**
     * Each entry carries an int ContentID, the same field name the comment, score and image
     * entries use.
     */
    @SerializedName("ContentDataSet")
    private ArrayList<ContentDataSet> contentDataSets;

    /**
     * Returns the stored list object itself, not a copy, so adding to or clearing it changes this
     * ShareDataSet. Inside this class the qualified ShareDataSet.CommentDataSet is the same type
     * as plain CommentDataSet, not the one in ShareDetailDataSet.
     */
    public ArrayList<ShareDataSet.CommentDataSet> getCommentDataSets() {
        return commentDataSets;
    }

    /**
     * Replaces the stored reference as given. Passing null is accepted and makes the getter return
     * null.
     */
    public void setCommentDataSets(ArrayList<ShareDataSet.CommentDataSet> commentDataSets) {
        this.commentDataSets = commentDataSets;
    }

    public ArrayList<ScoreDataSet> getScoreDataSets() {
        return scoreDataSets;
    }

    public void setScoreDataSets(ArrayList<ScoreDataSet> scoreDataSets) {
        this.scoreDataSets = scoreDataSets;
    }

    public ArrayList<ImageDataSet> getImageDataSets() {
        return imageDataSets;
    }

    public void setImageDataSets(ArrayList<ImageDataSet> imageDataSets) {
        this.imageDataSets = imageDataSets;
    }

    public ArrayList<ContentDataSet> getContentDataSets() {
        return contentDataSets;
    }

    public void setContentDataSets(ArrayList<ContentDataSet> contentDataSets) {
        this.contentDataSets = contentDataSets;
    }


    /**
     * 评论表
     */
    public class CommentDataSet {

        /**
         * Each field name doubles as its JSON key, so this one is read from a key spelled exactly
         * CommentDateTime. It is kept as the raw string and never parsed here.
         */
        private String CommentDateTime;
        private String CommentJobName;
        /**
         * CommentID and ContentID are ints, so a missing key or a JSON null leaves them at 0,
         * which cannot be told apart from a real id of 0.
         */
        private int CommentID;
        /**
         * The Reply* and Comment* groups each hold a user name, a photo URL and a phone as
         * separate strings. Nothing here requires either group to be filled.
         */
        private String ReplyUserName;
        private String ReplyPhotoUrl;
        private String ReplyPhone;
        private int ContentID;
        private String Message;
        private String CommentUserName;
        private String CommentPhotoUrl;
        private String CommentPhone;

        public String getCommentDateTime() {
            return CommentDateTime;
        }

        public void setCommentDateTime(String commentDateTime) {
            CommentDateTime = commentDateTime;
        }

        public String getCommentJobName() {
            return CommentJobName;
        }

        public void setCommentJobName(String commentJobName) {
            CommentJobName = commentJobName;
        }

        public int getCommentID() {
            return CommentID;
        }

        public void setCommentID(int commentID) {
            CommentID = commentID;
        }

        public String getReplyUserName() {
            return ReplyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            ReplyUserName = replyUserName;
        }

        public String getReplyPhotoUrl() {
            return ReplyPhotoUrl;
        }

        public void setReplyPhotoUrl(String replyPhotoUrl) {
            ReplyPhotoUrl = replyPhotoUrl;
        }

        public String getReplyPhone() {
            return ReplyPhone;
        }

        public void setReplyPhone(String replyPhone) {
            ReplyPhone = replyPhone;
        }

        public int getContentID() {
            return ContentID;
        }

        public void setContentID(int contentID) {
            ContentID = contentID;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getCommentUserName() {
            return CommentUserName;
        }

        public void setCommentUserName(String commentUserName) {
            CommentUserName = commentUserName;
        }

        public String getCommentPhotoUrl() {
            return CommentPhotoUrl;
        }

        public void setCommentPhotoUrl(String commentPhotoUrl) {
            CommentPhotoUrl = commentPhotoUrl;
        }

        public String getCommentPhone() {
            return CommentPhone;
        }

        public void setCommentPhone(String commentPhone) {
            CommentPhone = commentPhone;
        }


    }


    /**
     * 点赞表
     */
    public class ScoreDataSet {
        private String JobName;
        private String PhotoUrl;
        /**
         * Value is an int, so a response without a Value key reads as 0.
         */
        private int Value;
        private String ScorePhone;
        private int ScoreID;
        private int ContentID;
        private String ScoreUserName;


        /**
         * Builds a new ScoreDataSet with every field at its default (null strings, zero ints)
         * whose enclosing instance is this object's ShareDataSet. None of this object's values are
         * copied into it.
         */
        public ScoreDataSet getScoreDataSet() {

            ScoreDataSet scoreDataSet = new ScoreDataSet();
            return scoreDataSet;
        }


        public String getJobName() {
            return JobName;
        }

        public void setJobName(String jobName) {
            JobName = jobName;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public int getValue() {
            return Value;
        }

        public void setValue(int value) {
            Value = value;
        }

        public String getScorePhone() {
            return ScorePhone;
        }

        public void setScorePhone(String scorePhone) {
            ScorePhone = scorePhone;
        }

        public int getScoreID() {
            return ScoreID;
        }

        public void setScoreID(int scoreID) {
            ScoreID = scoreID;
        }


        public int getContentID() {
            return ContentID;
        }

        public void setContentID(int contentID) {
            ContentID = contentID;
        }

        public String getScoreUserName() {
            return ScoreUserName;
        }

        public void setScoreUserName(String scoreUserName) {
            ScoreUserName = scoreUserName;
        }
    }


    /**
     * 图片表
     */
    public class ImageDataSet {
        /**
         * ContentID is the field this image shares by name with ContentDataSet. SourceImage,
         * SmallImage and LargeImage are three independent strings with no rule tying them
         * together.
         */
        private int ContentID;
        private String SourceImage;
        private String SmallImage;
        private int ImageID;
        private String LargeImage;

        public int getContentID() {
            return ContentID;
        }

        public void setContentID(int contentID) {
            ContentID = contentID;
        }

        public String getSourceImage() {
            return SourceImage;
        }

        public void setSourceImage(String sourceImage) {
            SourceImage = sourceImage;
        }

        public String getSmallImage() {
            return SmallImage;
        }

        public void setSmallImage(String smallImage) {
            SmallImage = smallImage;
        }

        public int getImageID() {
            return ImageID;
        }

        public void setImageID(int imageID) {
            ImageID = imageID;
        }

        public String getLargeImage() {
            return LargeImage;
        }

        public void setLargeImage(String largeImage) {
            LargeImage = largeImage;
        }
    }


    /**
     * 分享主表
     */
    public class ContentDataSet {
        /**
         * The field has the same name as the nested CanViewDataSet class, and Java keeps the two
         * apart. In ArrayList<CanViewDataSet> the name is the type, while in return CanViewDataSet
         * it is the field. Gson reads this field from the JSON key CanViewDataSet.
         */
        private ArrayList<CanViewDataSet> CanViewDataSet;
        private String JobName;
        private String UserName;
        private String Title;
        private String Content;
        private String Phone;
        /**
         * The same name reuse applies here. The JSON key is LeaderPhone, and each element must be
         * an object holding a lowercase leaderPhone key, not a bare string.
         */
        private ArrayList<LeaderPhone> LeaderPhone;
        private int ContentID;
        private String PhotoUrl;
        /**
         * Status and SendDateTime stay raw strings, and no values or formats are checked.
         */
        private String Status;
        private String SendDateTime;


        /**
         * Gson reads the field directly, so renaming these plural-named accessors leaves the JSON
         * mapping unchanged, but renaming the field breaks it.
         */
        public ArrayList<ContentDataSet.CanViewDataSet> getCanViewDataSets() {
            return CanViewDataSet;
        }

        public void setCanViewDataSets(ArrayList<ContentDataSet.CanViewDataSet> canViewDataSets) {
            CanViewDataSet = canViewDataSets;
        }

        public String getJobName() {
            return JobName;
        }

        public void setJobName(String jobName) {
            JobName = jobName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public ArrayList<LeaderPhone> getLeaderPhone() {
            return LeaderPhone;
        }

        public void setLeaderPhone(ArrayList<LeaderPhone> leaderPhone) {
            LeaderPhone = leaderPhone;
        }

        public int getContentID() {
            return ContentID;
        }

        public void setContentID(int contentID) {
            ContentID = contentID;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getSendDateTime() {
            return SendDateTime;
        }

        public void setSendDateTime(String sendDateTime) {
            SendDateTime = sendDateTime;
        }

        /**
         * Wraps one phone string per JSON object. As an inner class of ContentDataSet, each
         * instance belongs to an enclosing ContentDataSet.
         */
        public class LeaderPhone {

            private String leaderPhone;

            public LeaderPhone() {
            }

            public String getLeaderPhone() {
                return leaderPhone;
            }

            public void setLeaderPhone(String leaderPhone) {
                this.leaderPhone = leaderPhone;
            }
        }


        /**
         * Holds a user name, a phone and a photo URL for one element of the CanViewDataSet array,
         * read from the keys UserName, Phone and PhotoUrl. None of them is required.
         */
        public class CanViewDataSet {
            private String UserName;
            private String Phone;
            private String PhotoUrl;

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String userName) {
                UserName = userName;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String phone) {
                Phone = phone;
            }

            public String getPhotoUrl() {
                return PhotoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                PhotoUrl = photoUrl;
            }
        }


    }


}
