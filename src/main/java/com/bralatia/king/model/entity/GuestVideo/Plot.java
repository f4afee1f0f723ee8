/*
 * Describes a three-level JSON tree that Gson binds by field name: a Plot holds its Chapter list
 * under the "extra" key, and each Chapter holds its Section list under its own "extra" key. The
 * three classes repeat most of the same fields, so a value keeps the same name at every level.
 * Plot and Chapter expose only getters, while Section also has setters, so a Section can be built
 * or edited in code. A few getters turn a null string into "" so callers can show the value
 * without a null check.
 */
package com.bralatia.king.model.entity.GuestVideo;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.model.entity.BaseModel;

import java.util.ArrayList;

public class Plot extends BaseModel {

    private String thumbUrl;
    private String objectid;
    private int parentId;
    private String name;
    private String dataStatus;
    private String tags;
    private String summary;
    private int index;
    private String objectSize;
    private int star;
    private int plotId;
    private int type;
    private String objectTime;
    private String teacher;
    private String creator;
    private long creatAt;
    private int id;

    /**
     * The key matches the field name, so the annotation only pins the JSON name, and renaming the
     * field keeps the mapping. If the key is absent the list stays null, and getExtra returns that
     * null.
     */
    @SerializedName("extra")
    private ArrayList<Chapter> extra;//章节

    public String getTags() {
        return tags;
    }

    /**
     * Returns "" instead of null, so a missing summary shows as blank text; getTags and
     * getObjectSize have no such fallback and can return null.
     */
    public String getSummary() {
        return summary!=null?summary:"";
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<Chapter> getExtra() {
        return extra;
    }

    public String getObjectSize() {
        return objectSize;
    }

    public int getStar() {
        return star;
    }

    public int getPlotId() {
        return plotId;
    }

    public int getType() {
        return type;
    }

    public String getObjectTime() {
        return objectTime;
    }

    public long getCreatAt() {
        return creatAt;
    }

    public String getCreator() {
        return creator;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Same null-to-empty rule as getSummary; Chapter.getName has no fallback and can return null.
     */
    public String getName() {
        return name!=null?name:"";
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getObjectid() {
        return objectid;
    }

    /**
     * Null becomes "" here, unlike Chapter.getTeacher, which passes null through.
     */
    public String getTeacher() {
        return teacher!=null?teacher:"";
    }

    /**
     * One chapter from the Plot's "extra" list; it adds a state field that Plot lacks. As a static
     * nested class it can be created without an enclosing Plot.
     */
    public static class Chapter {

        private String thumbUrl;
        private String objectid;
        private int parentId;
        private String name;
        private String dataStatus;
        private String tags;
        private String summary;
        private int index;
        private String objectSize;
        private int star;
        private int plotId;
        private int type;
        private String objectTime;
        private String teacher;
        private String creator;
        private long creatAt;
        private int id;
        private int state;

        /**
         * Sections of this chapter; null when the JSON has no "extra" key, with no empty-list
         * fallback.
         */
        @SerializedName("extra")
        private ArrayList<Section> extra;//小节

        public String getTags() {
            return tags;
        }

        /**
         * Returns the raw value, so null is possible, unlike Plot.getSummary.
         */
        public String getSummary() {
            return summary;
        }

        public int getIndex() {
            return index;
        }

        public ArrayList<Section> getExtra() {
            return extra;
        }

        public String getObjectSize() {
            return objectSize;
        }

        public int getState() {
            return state;
        }

        public int getStar() {
            return star;
        }

        public int getPlotId() {
            return plotId;
        }

        public int getType() {
            return type;
        }

        public String getObjectTime() {
            return objectTime;
        }

        public long getCreatAt() {
            return creatAt;
        }

        public String getCreator() {
            return creator;
        }

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public String getName() {
            return  name;
        }

        public String getDataStatus() {
            return dataStatus;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getObjectid() {
            return objectid;
        }

        public String getTeacher() {
            return teacher;
        }


        /**
         * A leaf entry of a Chapter's "extra" list; it has no nested list and is the only level
         * here with setters.
         */
        public static class Section {

            private String name;
            private String dataStatus;
            private String tags;
            private String summary;
            private int index;
            private String objectSize;
            private int star;
            private int state;
            private int plotId;
            private int type;
            private String objectTime;
            private String teacher;
            /**
             * Declared int here while Plot and Chapter keep objectid as a String, so a section's
             * value must be numeric: a non-numeric string makes parsing fail, and a missing key
             * leaves 0.
             */
            private int objectid;
            private int parentId;
            private String thumbUrl;
            private String creator;
            private int id;
            private long creatAt;

           /**
            * Each setter only stores the given value, with no check.
            */
           public void setTags(String tags) {
                this.tags = tags;
            }

           public void setSummary(String summary) {
                this.summary = summary;
            }

           public void setIndex(int index) {
                this.index = index;
            }

           public void setObjectSize(String objectSize) {
                this.objectSize = objectSize;
            }

           public void setState(int state) {
                this.state = state;
            }

           public void setStar(int star) {
                this.star = star;
            }

           public void setPlotId(int plotId) {
                this.plotId = plotId;
            }

           public void setType(int type) {
                this.type = type;
            }

           public void setObjectTime(String objectTime) {
                this.objectTime = objectTime;
            }

           public void setCreatAt(long creatAt) {
                this.creatAt = creatAt;
            }

           public void setCreator(String creator) {
                this.creator = creator;
            }

           public void setId(int id) {
                this.id = id;
            }

           public void setParentId(int parentId) {
                this.parentId = parentId;
            }

           public void setName(String name) {
                this.name = name;
            }

           public void setDataStatus(String dataStatus) {
                this.dataStatus = dataStatus;
            }

           public void setThumbUrl(String thumbUrl) {
                this.thumbUrl = thumbUrl;
            }

           public void setObjectid(int objectid) {
                this.objectid = objectid;
            }

           public void setTeacher(String teacher) {
                this.teacher = teacher;
            }

            public String getTags() {
                return tags;
            }

            public String getSummary() {
                return summary;
            }

            public int getIndex() {
                return index;
            }

            public String getObjectSize() {
                return objectSize;
            }

            public int getState() {
                return state;
            }

            public int getStar() {
                return star;
            }

            public int getPlotId() {
                return plotId;
            }

            public int getType() {
                return type;
            }

            /**
             * Null becomes "", so a missing time can be shown directly; the other string getters
             * in Section, apart from getName, return raw values.
             */
            public String getObjectTime() {
                return objectTime!=null?objectTime:"";
            }

            public long getCreatAt() {
                return creatAt;
            }

            public String getCreator() {
                return creator;
            }

            public int getId() {
                return id;
            }

            public int getParentId() {
                return parentId;
            }

            public String getName() {
                return name!=null?name:"";
            }

            public String getDataStatus() {
                return dataStatus;
            }

            public String getThumbUrl() {
                return thumbUrl;
            }

            public int getObjectid() {
                return objectid;
            }

            public String getTeacher() {
                return teacher;
            }
        }
    }
}
