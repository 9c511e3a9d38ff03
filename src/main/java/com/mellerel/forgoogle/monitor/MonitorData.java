/*
 * Builds one exception record as a JSON object for MonitorUtils to log. The builder always sets
 * platform, side and owner, and its chained setters add the exc_ keys. toString gives the record's
 * JSON text.
 */
package com.mellerel.forgoogle.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exception record for the SDK's monitoring.
 */
public class MonitorData {

    /**
     * This is the builder's own object, not a copy, so builder calls made after build still change
     * this record.
     */
    private final JSONObject mData;

    /**
     * Private, so a record can only be made through Builder.build.
     */
    private MonitorData(JSONObject data) {
        mData = data;
    }

    @Override
    public String toString() {
        return mData.toString();
    }

    public static class Builder {

        private final JSONObject mData = new JSONObject();

        /**
         * @param platform the pay platform, for example "google"
         * @param side     where the exception happened: "client" or "server"
         * @param owner    who handles it, for example "developer"
         */
        public Builder(String platform, String side, String owner) {
            // Calling a setter again for a key replaces the earlier value.
            put("platform", platform);
            put("side", side);
            put("owner", owner);
        }

        public Builder excCode(String code) {
            return put("exc_code", code);
        }

        public Builder excThirdCode(String thirdCode) {
            return put("exc_third_code", thirdCode);
        }

        public Builder excTitle(String title) {
            return put("exc_title", title);
        }

        public Builder excDesc(String desc) {
            return put("exc_desc", desc);
        }

        public Builder excDetail(String detail) {
            return put("exc_detail", detail);
        }

        /**
         * Each build returns a new wrapper around the same JSON object.
         */
        public MonitorData build() {
            return new MonitorData(mData);
        }

        /**
         * A null value leaves the key out, because JSONObject.put removes a key given null. The
         * checked JSONException is rethrown unchecked so the chained calls need no try.
         */
        private Builder put(String key, String value) {
            try {
                mData.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
