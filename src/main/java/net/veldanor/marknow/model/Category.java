/*
 * Plain model for a category with a name, a description and its Photo records, which start as an
 * empty list.
 */
package net.veldanor.marknow.model;

import java.util.ArrayList;
import java.util.List;

public class Category {

    public String name; // 分类的名字

    public String description; // 分类的描述

    public List<Photo> items; // 分类的图片记录列表

    public Category() {
        items = new ArrayList<>();
    }
}
