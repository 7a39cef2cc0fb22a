/*
 * Plain data holders for two config replies, each with a result field, a message and a nested data
 * object. Every getter and setter only reads or writes its field, with no checks. Unset ints stay
 * 0 and unset strings stay null. The two nested DataBean classes share a simple name but are
 * different types, so imports and references must name the outer class.
 */
package com.alrolix.bean;

public class ConfigBean {
    /**
     * Push reply: status holds the result value and data holds one push entry.
     */
    public static class PushConfigBean {

        private int status;
        private String msg;
        private DataBean data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * One push entry. It holds text and image strings, the close settings close_all, close_one
         * and close_code, the counter v_num, the string slist, a flag, and two links (url and
         * downurl). Field names are used as they stand, with underscores, and their getters and
         * setters follow them.
         */
        public static class DataBean {

            private int id;
            private String title;
            private String r_title;
            private String img;
            private String b_title;
            private String des;
            /**
             * The two close values are ints and close_code is a string; nothing here links them or
             * checks their range.
             */
            private int close_all;
            private int close_one;
            private String close_code;
            private int v_num;
            private String slist;
            private int flag;
            /**
             * url and downurl are separate strings; nothing here falls back from one to the other
             * when either is null.
             */
            private String url;
            private String downurl;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getR_title() {
                return r_title;
            }

            public void setR_title(String r_title) {
                this.r_title = r_title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getB_title() {
                return b_title;
            }

            public void setB_title(String b_title) {
                this.b_title = b_title;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public int getClose_all() {
                return close_all;
            }

            public void setClose_all(int close_all) {
                this.close_all = close_all;
            }

            public int getClose_one() {
                return close_one;
            }

            public void setClose_one(int close_one) {
                this.close_one = close_one;
            }

            public String getClose_code() {
                return close_code;
            }

            public void setClose_code(String close_code) {
                this.close_code = close_code;
            }

            public int getV_num() {
                return v_num;
            }

            public void setV_num(int v_num) {
                this.v_num = v_num;
            }

            public String getSlist() {
                return slist;
            }

            public void setSlist(String slist) {
                this.slist = slist;
            }

            public String getDownurl() {
                return downurl;
            }

            public void setDownurl(String downurl) {
                this.downurl = downurl;
            }

            public int getFlag() {
                return flag;
            }

            public void setFlag(int flag) {
                this.flag = flag;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }


    /**
     * Ad reply: unlike PushConfigBean, its result field is named code, not status.
     */
    public static class AdConfigBean {

        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Holds one int per named feature, plus last_update as a string. No field is read here, so
         * what a value means is left to the callers.
         */
        public static class DataBean {

            private int moodiary;
            private int prompter;
            private int timer;
            private int dbmeter;
            private int tongxuetimer;
            private int petdiary;
            /**
             * This field alone starts with a capital letter; its getter and setter still follow
             * the usual getX/setX form.
             */
            private int ScreenRecording;
            /**
             * The only non-int field in this bean, and it is stored as text with no parsing.
             */
            private String last_update;
            private int weathercamera;
            private int metronome;
            private int capture;

            public int getMoodiary() {
                return moodiary;
            }

            public void setMoodiary(int moodiary) {
                this.moodiary = moodiary;
            }

            public int getPrompter() {
                return prompter;
            }

            public void setPrompter(int prompter) {
                this.prompter = prompter;
            }

            public int getTimer() {
                return timer;
            }

            public void setTimer(int timer) {
                this.timer = timer;
            }

            public int getDbmeter() {
                return dbmeter;
            }

            public void setDbmeter(int dbmeter) {
                this.dbmeter = dbmeter;
            }

            public int getTongxuetimer() {
                return tongxuetimer;
            }

            public void setTongxuetimer(int tongxuetimer) {
                this.tongxuetimer = tongxuetimer;
            }

            public int getPetdiary() {
                return petdiary;
            }

            public void setPetdiary(int petdiary) {
                this.petdiary = petdiary;
            }

            public int getScreenRecording() {
                return ScreenRecording;
            }

            public void setScreenRecording(int ScreenRecording) {
                this.ScreenRecording = ScreenRecording;
            }

            public String getLast_update() {
                return last_update;
            }

            public void setLast_update(String last_update) {
                this.last_update = last_update;
            }

            public int getWeathercamera() {
                return weathercamera;
            }

            public void setWeathercamera(int weathercamera) {
                this.weathercamera = weathercamera;
            }

            public int getMetronome() {
                return metronome;
            }

            public void setMetronome(int metronome) {
                this.metronome = metronome;
            }

            public int getCapture() {
                return capture;
            }

            public void setCapture(int capture) {
                this.capture = capture;
            }
        }
    }

}
