/*
 * Holds the config reply that Gson fills from JSON by matching field names: an error code plus a
 * nested data object of counts and ratios. The getters and setters only read and write the fields.
 */
package com.seltara.questionbank.service.response;

public class RspConfig {


    /**
     * data : {"installation_id":1,"practice":1,"pass":1,"success_ratio":1,"win_ratio":1.1,"chance":1}
     * err_code : 1
     */

    private DataBean data;
    /**
     * Stays 0 when the reply omits err_code, since Gson leaves absent fields at their defaults.
     */
    private int err_code;

    /**
     * Returns null when the reply carries no data object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    /**
     * Nested type Gson uses for the data object; its snake_case field names must match the JSON
     * keys exactly.
     */
    public static class DataBean {
        /**
         * installation_id : 1
         * practice : 1
         * pass : 1
         * success_ratio : 1
         * win_ratio : 1.1
         * chance : 1
         */

        private long installation_id;
        private int practice;
        private int pass;
        private int success_ratio;
        /**
         * win_ratio is the only field here held as a double, so it keeps fractions such as 1.1.
         */
        private double win_ratio;
        private int chance;

        public long getInstallation_id() {
            return installation_id;
        }

        public void setInstallation_id(long installation_id) {
            this.installation_id = installation_id;
        }

        public int getPractice() {
            return practice;
        }

        public void setPractice(int practice) {
            this.practice = practice;
        }

        public int getPass() {
            return pass;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public int getSuccess_ratio() {
            return success_ratio;
        }

        public void setSuccess_ratio(int success_ratio) {
            this.success_ratio = success_ratio;
        }

        public double getWin_ratio() {
            return win_ratio;
        }

        public void setWin_ratio(double win_ratio) {
            this.win_ratio = win_ratio;
        }

        public int getChance() {
            return chance;
        }

        public void setChance(int chance) {
            this.chance = chance;
        }
    }
}
