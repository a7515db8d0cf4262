// Stand-in for the Facebook SDK (com.facebook.share.model.GameRequestContent).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a game request says and to whom: one user (to), a list, or a filter. */
public final class GameRequestContent {

    /**
     * Only APP_NON_USERS exists here; the SDK also has APP_USERS and EVERYBODY.
     */
    public enum Filters {
        APP_NON_USERS
    }

    private final String to;
    private final List<String> recipients;
    private final String message;
    private final String title;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        this.to = builder.to;
        this.recipients = builder.recipients == null ? null : Collections.unmodifiableList(new ArrayList<String>(builder.recipients));
        this.message = builder.message;
        this.title = builder.title;
        this.filters = builder.filters;
    }

    public String getTo() {
        return to;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public Filters getFilters() {
        return filters;
    }

    /**
     * This builder has no setters for data, action type, object id or suggestions, which the SDK
     * builder offers.
     */
    public static final class Builder {
        private String to;
        private List<String> recipients;
        private String message;
        private String title;
        private Filters filters;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
