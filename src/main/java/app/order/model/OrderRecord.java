package app.order.model;

import app.strings.StringDecoder;

public class OrderRecord {
    public Summary summary;
    public Receipt receipt;

    @Override
    public String toString() {
        return StringDecoder.decode("") + (String) null + "'" +
               StringDecoder.decode("") + summary +
               StringDecoder.decode("") + (String) null + "'" +
               StringDecoder.decode("") + receipt + "}";
    }

    public static class Summary {
        public String title;
        public String subtitle;
        public String code;
        public String note;

        @Override
        public String toString() {
            return StringDecoder.decode("") + title + "'" +
                   StringDecoder.decode("") + subtitle + "'" +
                   StringDecoder.decode("") + code + "'" +
                   StringDecoder.decode("") + note + "'" +
                   StringDecoder.decode("") + (String) null + "'}";
        }
    }

    public static class Receipt {
        public String label;
        public String detail;
        public String note;
        public String extra;
    }
}
