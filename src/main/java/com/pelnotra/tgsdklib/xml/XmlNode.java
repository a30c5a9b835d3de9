/*
 * A node of a parsed XML tree holding a type, a tag, optional text content and its children in
 * insertion order. setContent keeps text only when it is more than spaces and newlines.
 * groupChildrenByTag buckets the children by tag, keeping their order within each list.
 */
package com.pelnotra.tgsdklib.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class XmlNode {
    private ArrayList<XmlNode> children = new ArrayList<>();
    private String content;
    private String tag;
    private String type;

    XmlNode(String type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    XmlNode getChild(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < this.children.size()?this.children.get(index):null;
    }

    String getTag() {
        return this.tag;
    }

    void addChild(XmlNode child) {
        this.children.add(child);
    }

    // Keeps the content only if it holds something besides spaces and newlines.
    void setContent(String text) {
        // Only space (32) and newline (10) count as blank, so text such as " \t" is kept; null or
        // blank text leaves any earlier content unchanged rather than clearing it.
        boolean hasText = false;
        if(text != null) {
            for(int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if(ch != 32 && ch != 10) {
                    hasText = true;
                    break;
                }
            }
        }

        if(hasText) {
            this.content = text;
        }

    }

    String getContent() {
        return this.content;
    }

    boolean hasChildren() {
        return this.children.size() > 0;
    }

    /**
     * Example: children tagged a, b, a give {a: [first a, second a], b: [b]}; a fresh map is built
     * on each call.
     */
    HashMap<String, ArrayList<XmlNode>> groupChildrenByTag() {
        HashMap<String, ArrayList<XmlNode>> groups = new HashMap<>();
        Iterator<XmlNode> iterator = this.children.iterator();

        while(iterator.hasNext()) {
            XmlNode child = iterator.next();
            String childTag = child.getTag();
            ArrayList<XmlNode> group = groups.get(childTag);
            if(group == null) {
                group = new ArrayList<>();
                groups.put(childTag, group);
            }

            group.add(child);
        }

        return groups;
    }

    String getType() {
        return this.type;
    }

    public String toString() {
        return "Tag: " + this.tag + ", " + this.children.size() + " children, Content: " + this.content;
    }
}
