/*
 * Public-field holder for an image, an id and a META_LABEL string.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class RecommendKol implements Serializable {

    public String img;
    public String pkid;
    public String META_LABEL;
}
