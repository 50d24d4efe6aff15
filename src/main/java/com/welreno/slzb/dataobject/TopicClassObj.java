/*
 * Serializable group of topics: a type name plus its TopicObj list, as public fields.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 专题分类对象
 */
public class TopicClassObj implements Serializable {

    private static final long serialVersionUID = 1L;
    public String typename;
    public List<TopicObj> activityInfo;
}
