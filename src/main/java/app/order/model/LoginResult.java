/*
 * Plain data for a login answer, made of an Account and a User, each with public string fields.
 * LoginResult and Account build their toString text by joining labels from StringDecoder with the
 * field values. User has no toString of its own, so LoginResult's text shows the User in Object's
 * default class-and-hash form.
 */
package app.order.model;

import app.strings.StringDecoder;

public class LoginResult {
    public Account account;
    public User user;

    @Override
    public String toString() {
        return StringDecoder.decode("") + null + "'" +
               StringDecoder.decode("") + account +
               StringDecoder.decode("") + null + "'" +
               StringDecoder.decode("") + user + "}";
    }

    public static class Account {
        public String id;
        public String loginType;
        public String name;
        public String status;

        @Override
        public String toString() {
            return StringDecoder.decode("") + id + "'" +
                   StringDecoder.decode("") + loginType + "'" +
                   StringDecoder.decode("") + name + "'" +
                   StringDecoder.decode("") + status + "'" +
                   StringDecoder.decode("") + null + "'}";
        }
    }

    public static class User {
        public String uid;
        public String account;
        public String token;
        public String time;
    }
}
