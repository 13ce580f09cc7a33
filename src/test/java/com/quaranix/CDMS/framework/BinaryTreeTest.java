package com.quaranix.CDMS.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class BinaryTreeTest {

	@Test
	public void keepsKeyOrderThroughRotations() {
		BinaryTree tree = new BinaryTree();
		// runs up, down and zig-zag, so single and double rotations on both sides
		for (String key : "j i h a b c g d f e".split(" "))
			tree.add(key, key.toUpperCase());
		tree.add("e", "duplicate");
		tree.update("c", "c!");

		assertEquals("A,B,c!,D,E,F,G,H,I,J", tree.toString(","));
		assertEquals("E", tree.find("e"));
		assertNull(tree.find("x"));

		String backwards = "";
		for (Object item = tree.moveLast(); item != null; item = tree.movePrevious())
			backwards += item;
		assertEquals("JIHGFEDc!BA", backwards);
	}

	private static int height(TreeNode node) {
		return node == null ? 0 : 1 + Math.max(height(node.getLeft()), height(node.getRight()));
	}

	private static boolean balanced(TreeNode node) {
		return node == null || Math.abs(height(node.getLeft()) - height(node.getRight())) <= 1
				&& balanced(node.getLeft()) && balanced(node.getRight());
	}

	@Test
	public void staysBalancedAfterDoubleRotationsAndDuplicates() {
		// j and w lift a grandchild that leans; the second c comes right after d made the tree taller
		for (String keys : new String[] { "r u b m f j w", "g e c d c f" }) {
			TreeNode root = null;
			for (String key : keys.split(" ")) {
				TreeNode node = new TreeNode(key, key);
				root = root == null ? node : root.insert(node, root);
				assertTrue(keys + ", after " + key, balanced(root));
			}
		}
	}
}
