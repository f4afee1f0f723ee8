/*
 * Holds a detail response in which each ContentDataSet entry contains its own CommentDataSet,
 * ScoreDataSet and ImageDataSet arrays. In ShareDataSet, by contrast, those arrays sit at the top
 * level beside the contents. The top level here has only the ContentDataSet list plus resultdesc
 * and resultcode. The nested classes are redeclared with the same fields as in ShareDataSet, yet
 * ShareDetailDataSet.CommentDataSet and ShareDataSet.CommentDataSet are separate types, and a list
 * of one cannot be assigned to a variable of the other. Every accessor stores or returns
 * references directly, with no validation.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareDetailDataSet extends BaseModel {
    /**
     * Gson reads the ContentDataSet key into this list. A response without that key leaves the
     * field null.
     */
    @SerializedName("ContentDataSet")
    private ArrayList<ContentDataSet> contentDataSets;
    private String resultdesc;
    private int resultcode;

    public ArrayList<ContentDataSet> getContentDataSets() {
        return contentDataSets;
    }

    public void setContentDataSets(ArrayList<ContentDataSet> contentDataSets) {
        this.contentDataSets = contentDataSets;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    /**
     * Returns the raw code. This class attaches no meaning to any value, including 0.
     */
    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * 评论表
     */
    public class CommentDataSet {

        /**
         * As in ShareDataSet, each capitalised field name is also its JSON key, and the date-time
         * is kept as an unparsed string.
         */
        private String CommentDateTime;
        private String CommentJobName;
        /**
         * CommentID and ContentID stay at 0 when their keys are missing or null.
         */
        private int CommentID;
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
         * Value is read as an int, so a fractional JSON number such as 1.5 makes Gson fail to
         * parse it rather than rounding.
         */
        private int Value;
        private String ScorePhone;
        private int ScoreID;
        private int ContentID;
        private String ScoreUserName;


        /**
         * Returns a blank ScoreDataSet bound to the same enclosing ShareDetailDataSet. No fields
         * are copied from this one, so every string is null and every int is 0.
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
         * ContentID is stored as given. Nothing checks that it matches the ContentDataSet whose
         * list holds this image.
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
         * These three keys are read from inside each content object, so one JSON content entry
         * carries its own comments, scores and images. A content entry without one of these keys
         * leaves that list null.
         */
        @SerializedName("CommentDataSet")
        private ArrayList<CommentDataSet> commentDataSets;
        @SerializedName("ScoreDataSet")
        private ArrayList<ScoreDataSet> scoreDataSets;
        @SerializedName("ImageDataSet")
        private ArrayList<ImageDataSet> imageDataSets;

        /**
         * CanViewDataSet and LeaderPhone reuse their nested class names as field names. The field
         * is what Gson fills, from the keys CanViewDataSet and LeaderPhone.
         */
        private ArrayList<CanViewDataSet> CanViewDataSet;
        private String JobName;
        private String UserName;
        private String Title;
        private String Content;
        private String Phone;
        private ArrayList<LeaderPhone> LeaderPhone;
        private int ContentID;
        private String PhotoUrl;
        private String Status;
        private String SendDateTime;


        /**
         * The element type is this file's nested CommentDataSet, so passing a list of
         * ShareDataSet.CommentDataSet here does not compile.
         */
        public ArrayList<ShareDetailDataSet.CommentDataSet> getCommentDataSets() {
            return commentDataSets;
        }

        public void setCommentDataSets(ArrayList<ShareDetailDataSet.CommentDataSet> commentDataSets) {
            this.commentDataSets = commentDataSets;
        }

        public ArrayList<ShareDetailDataSet.ScoreDataSet> getScoreDataSets() {
            return scoreDataSets;
        }

        public void setScoreDataSets(ArrayList<ShareDetailDataSet.ScoreDataSet> scoreDataSets) {
            this.scoreDataSets = scoreDataSets;
        }

        public ArrayList<ShareDetailDataSet.ImageDataSet> getImageDataSets() {
            return imageDataSets;
        }

        public void setImageDataSets(ArrayList<ShareDetailDataSet.ImageDataSet> imageDataSets) {
            this.imageDataSets = imageDataSets;
        }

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

        /**
         * Here ContentDataSet.LeaderPhone names the class declared below, not the field with the
         * same name.
         */
        public ArrayList<ContentDataSet.LeaderPhone> getLeaderPhone() {
            return LeaderPhone;
        }

        public void setLeaderPhone(ArrayList<ContentDataSet.LeaderPhone> leaderPhone) {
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
         * Each element wraps one string read from the lowercase JSON key leaderPhone.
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
         * Three strings read from the keys UserName, Phone and PhotoUrl. An absent key leaves its
         * field null.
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
