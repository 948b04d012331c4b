package com.obsalin.markup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class NodeParser {

    /**
     * Parse source to list of nodes which contain only {@link TextNode} and {@link ImageNode}
     *
     * @param source source input string
     * @return Nodes
     */
    public static List<Node> parse(String source) {
        // Null is treated as empty; both give an empty list.
        if (source == null) {
            source = "";
        }
        List<Node> nodes = new ArrayList<>();
        int i = 0;
        int lastBreakIndex = 0;
        while (i < source.length()) {
            char current = source.charAt(i);
            // A '<' that does not start a matching image tag stays part of the surrounding text.
            if (current == '<') {
                String sub = source.substring(i);
                Matcher matcher = ImageNode.matchImageTag(sub);
                if (matcher.find()) {
                    ImageNode imageNode = ImageNode.fromMatcher(matcher);
                    if (lastBreakIndex < i) {
                        nodes.add(TextNode.of(source.substring(lastBreakIndex, i)));
                    }
                    nodes.add(imageNode);
                    // Skip past the whole tag. Example: "hi<img .../>x" yields text "hi", the
                    // image, then text "x".
                    i = i + imageNode.getRawSource().length();
                    lastBreakIndex = i;
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
        // Flush the text after the last tag, or the whole input when no tag matched.
        if (lastBreakIndex < i) {
            nodes.add(TextNode.of(source.substring(lastBreakIndex, i)));
        }
        return nodes;
    }


    /**
     * Parse source to list of nodes which contain {@link TextNode} and {@link ImageNode}
     * And if {@param insertBlankBetweenSequentialImageNode} is true, the empty textNode is inserted between ImageNode
     * which next to each other.
     *
     * @param source source input string
     * @param insertBlankBetweenSequentialImageNode whether to insert an empty textNode between ImageNode
     *                                              which next to each other
     * @return Nodes
     */
    public static List<Node> parseWithSeparators(String source, boolean insertBlankBetweenSequentialImageNode) {
        List<Node> nodes = parse(source);
        if (!insertBlankBetweenSequentialImageNode || nodes.size() <= 1) {
            return nodes;
        }
        // Size is read on each pass, so inserted nodes are walked too; the blank lands between the
        // pair, so no pair gets two blanks. Example: three images become image, "", image, "",
        // image.
        for (int i = 0; i < nodes.size() - 1; i++) {
            Node current = nodes.get(i);
            Node next = nodes.get(i + 1);
            if (current instanceof ImageNode && next instanceof ImageNode) {
                nodes.add(i + 1, new TextNode(""));
            }
        }
        return nodes;
    }

}
