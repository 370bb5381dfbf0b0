/*
 * A plain bean for a post's comment and like counts and the user's like flag.
 * MediaBlockDynamicDataLoader fills it, and the like handler raises preferCount and sets prefer to
 * 1.
 */
package com.hello.pet.livefeed.dataservice.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** The changing part of a post: its counts and whether the user likes it (prefer 1). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserFeedDynamicData {
    private int commentCount;
    private int preferCount;
    private int prefer;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPreferCount() {
        return preferCount;
    }

    public void setPreferCount(int preferCount) {
        this.preferCount = preferCount;
    }

    /**
     * isPrefer and getPrefer return the same field. The JSON name isPrefer maps to it when reading
     * through setPrefer and when writing through isPrefer.
     */
    @JsonProperty("isPrefer")
    public int isPrefer() {
        return prefer;
    }

    public int getPrefer() {
        return prefer;
    }

    @JsonProperty("isPrefer")
    public void setPrefer(int prefer) {
        this.prefer = prefer;
    }
}
