/*
 * Models the login reply as a BaseResponse carrying DataBean, which holds the user and an updated
 * flag; getUserId flattens the nested user into one value.
 */
package com.elsania.eyehealth.common.entity;

import com.elsania.common.http.BaseResponse;

public class LoginResponse extends BaseResponse<LoginResponse.DataBean> {

    public static class DataBean {

        private UserBean user;

        /**
         * This is the only field with a setter, so it can be changed after the response object is
         * built.
         */
        private boolean updated;

        public UserBean getUser() {
            return user;
        }

        public boolean isUpdated() {
            return updated;
        }

        public void setUpdated(boolean updated) {
            this.updated = updated;
        }

        /**
         * Read by DataCenterUtils through reflection.
         */
        public Object getUserId() {
            // Returns the empty string when user is null and a boxed long otherwise, so callers
            // must handle both types.
            return user == null ? "" : user.getId();
        }

        public static class UserBean {

            private long id;

            private String username;

            private String teamName;

            private long teamId;

            public long getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getTeamName() {
                return teamName;
            }

            public long getTeamId() {
                return teamId;
            }
        }
    }
}
