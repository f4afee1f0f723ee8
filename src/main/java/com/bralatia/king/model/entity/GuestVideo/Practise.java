/*
 * Models a practice paper and a user's attempt at it: the top object carries ids, a status, the
 * answers and a list of questions. Each question holds a ContentEntity with its title and options,
 * and an AnswerEntity with option values and the selection. Every class is a plain bean with a
 * setter and getter per field, so fields can be filled in any order. The only logic is
 * getSelected, which gives an empty list when nothing is selected.
 */
package com.bralatia.king.model.entity.GuestVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no custom constructor, so its fields start as 0 or null until set.
 */
public class Practise {

    private int taskId;
    private int index;
    private int paperId;
    private int status;
    private String extra;
    private int star;
    /**
     * score, correctCount and allCount are text here but ints in PractiseResult, so arithmetic
     * needs parsing first, e.g. Integer.parseInt("3") gives 3; a null or empty value makes
     * parseInt throw.
     */
    private String score;
    private String firstLevelTaskId;
    private String correctCount;
    /**
     * creatAt is a String at this level but a long in QuestionsesEntity, so the two cannot be
     * compared directly.
     */
    private String creatAt;
    private int id;
    private String allCount;
    private String userId;
    private String dataStatus;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getAnswers.
     */
    private ArrayList<String> answers;
    /**
     * Each entry holds one question's content and answer; questionIds is a separate list, and
     * nothing here keeps the two in step.
     */
    private List<QuestionsesEntity> questionses;
    private List<Integer> questionIds;
    private List<Integer> paperListIds;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setFirstLevelTaskId(String firstLevelTaskId) {
        this.firstLevelTaskId = firstLevelTaskId;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public void setCreatAt(String creatAt) {
        this.creatAt = creatAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestionses(List<QuestionsesEntity> questionses) {
        this.questionses = questionses;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public void setPaperListIds(List<Integer> paperListIds) {
        this.paperListIds = paperListIds;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getIndex() {
        return index;
    }

    public int getPaperId() {
        return paperId;
    }

    public int getStatus() {
        return status;
    }

    public String getExtra() {
        return extra;
    }

    public int getStar() {
        return star;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public String getScore() {
        return score;
    }

    public String getFirstLevelTaskId() {
        return firstLevelTaskId;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public String getCreatAt() {
        return creatAt;
    }

    public int getId() {
        return id;
    }

    public List<QuestionsesEntity> getQuestionses() {
        return questionses;
    }

    public String getAllCount() {
        return allCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<Integer> getPaperListIds() {
        return paperListIds;
    }


    /**
     * One question: content with title and options, an answer, an int type and creatAt as a long.
     */
    public static class QuestionsesEntity {

        private ContentEntity content;
        private int id;
        private String extra;
        private String name;
        private String dataStatus;
        private AnswerEntity answer;
        private int type;
        private long creatAt;
        private String creator;

        public void setContent(ContentEntity content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDataStatus(String dataStatus) {
            this.dataStatus = dataStatus;
        }

        public void setAnswer(AnswerEntity answer) {
            this.answer = answer;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCreatAt(long creatAt) {
            this.creatAt = creatAt;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public ContentEntity getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public String getExtra() {
            return extra;
        }

        public String getName() {
            return name;
        }

        public String getDataStatus() {
            return dataStatus;
        }

        public AnswerEntity getAnswer() {
            return answer;
        }

        public int getType() {
            return type;
        }

        public long getCreatAt() {
            return creatAt;
        }

        public String getCreator() {
            return creator;
        }

        /**
         * optionSize is stored on its own and not derived from optionList, so the two can differ
         * when set separately.
         */
        public static class ContentEntity {

            private String title;
            private int optionSize;
            /**
             * This type is a String, separate from the int type on QuestionsesEntity.
             */
            private String type;
            private List<OptionListEntity> optionList;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setOptionSize(int optionSize) {
                this.optionSize = optionSize;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setOptionList(List<OptionListEntity> optionList) {
                this.optionList = optionList;
            }

            public String getTitle() {
                return title;
            }

            public int getOptionSize() {
                return optionSize;
            }

            public String getType() {
                return type;
            }

            public List<OptionListEntity> getOptionList() {
                return optionList;
            }

            /**
             * One choice, with an int index and two strings, name and option.
             */
            public static class OptionListEntity {

                private int index;
                private String name;
                private String option;

                public void setIndex(int index) {
                    this.index = index;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setOption(String option) {
                    this.option = option;
                }

                public int getIndex() {
                    return index;
                }

                public String getName() {
                    return name;
                }

                public String getOption() {
                    return option;
                }
            }
        }

        public static class AnswerEntity {

            private String content;
            /**
             * Held as Double, so a value 2 is stored as 2.0; comparing it with an int such as
             * OptionListEntity.getIndex() needs intValue(), since Double.equals on an Integer
             * returns false.
             */
            private List<Double> options;

            private List<Double> selected;

            public void setContent(String content) {
                this.content = content;
            }

            public void setOptions(List<Double> options) {
                this.options = options;
            }

            public String getContent() {
                return content;
            }

            public List<Double> getOptions() {
                return options;
            }

            /**
             * When selected is null this returns a new empty list that is not stored, so anything
             * added to it is lost; call setSelected to keep a selection.
             */
            public List<Double> getSelected() {
                return selected==null? new ArrayList<>():selected;
            }

            /**
             * Stores the list itself; afterwards getSelected returns that same list, and passing
             * null brings back the empty-list fallback.
             */
            public void setSelected(List<Double> selected) {
                this.selected = selected;
            }
        }
    }
}
