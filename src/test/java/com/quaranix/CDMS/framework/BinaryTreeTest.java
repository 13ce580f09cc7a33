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
}
