/*
 * Converts an ANTLR AST into BasicTreeNode trees whose values pair each token type with its text;
 * main parses the file named by the first argument, hangs the result under a root node, and prints
 * the subtree TreeUtil.findTemplate returns.
 */
package com.eldatra.autowrap.tree;

import antlr.collections.AST;

import com.eldatra.autowrap.html.Util;
import com.eldatra.learning.core.common.Pair;

import java.io.FileReader;

public class AntlrUtil {
    /**
     * transform an antlr AST to a <code>BasicTreeNode</code> tree
     */
    public static void fromAST(AST node, BasicTreeNode out) {
        // Walks the sibling chain in a loop and recurses only into first children, so each sibling
        // becomes a child of out in order, with its own subtree filled in before it is attached.
        while(node != null) {
            BasicTreeNode mirrorNode =
                new BasicTreeNode(
                    new Pair(new Integer(node.getType()),
                             node.getText()));
            AntlrUtil.fromAST(node.getFirstChild(), mirrorNode);
            out.getChildren().add(mirrorNode);
            node = node.getNextSibling();
        }
    }

    public static void main(String[] args) throws Exception {
        AST ast = Util.parse(new FileReader(args[0]));

        BasicTreeNode root = new BasicTreeNode("root");
        AntlrUtil.fromAST(ast, root);

        TreeNode t = TreeUtil.findTemplate(root, new TreeUtil.TemplateComparator() {
            public int compare(TreeNode t1, TreeNode t2, TreeNode doc) {
                return -1;
            }
        });

        System.out.println(t.subTreeToString());
    }
}
