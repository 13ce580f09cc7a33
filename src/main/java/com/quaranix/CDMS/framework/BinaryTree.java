/*
 * Stores items under string keys in TreeNode nodes and keeps a single cursor, m_currentItem, that
 * find, update and the move methods all reposition. A find or update during a moveFirst/moveNext
 * walk therefore changes where that walk continues.
 */
package com.quaranix.CDMS.framework;

public class BinaryTree {
	private TreeNode m_root = null;
	private TreeNode m_bookmark = null;
	private TreeNode m_currentItem = null;
	
	public BinaryTree() {
		
	}
	
	public void add(String key, Object item) {
		TreeNode node = new TreeNode(key, item);
		if (m_root == null)
			m_root = node;
		else
			m_root = m_root.insert(node, m_root);
	}
	
	public Object find(String key) {
		Object returnItem = null;
		if (m_root != null) {
			TreeNode node = m_root.findNode(key);
			// The cursor is set even on a miss, becoming null so a following moveNext restarts at
			// the first node.
			m_currentItem = node;
			if (node != null)
				returnItem = node.getItem();
		} 
		return returnItem;
	}
	
	public Object moveFirst() {		
		Object returnItem = null;
		if (m_root != null) {
			m_currentItem = m_root.moveFirst();
			returnItem = m_currentItem.getItem();
		}
		return returnItem;
	}
	public Object moveLast() {		
		Object returnItem = null;
		if (m_root != null) {
			m_currentItem = m_root.moveLast();
			returnItem = m_currentItem.getItem();
		}
		return returnItem;
	}
	
	public Object moveNext() {
		// A null cursor, after a miss or after a walk ran past the end, makes moveNext restart
		// from the first node.
		if (m_currentItem == null) {
			m_currentItem = m_root.moveFirst();
		} 
		else {
			m_currentItem = m_currentItem.moveNext();
		}
		
		if (m_currentItem != null)
			return m_currentItem.getItem();
		else
			return null;
	}
	
	public Object movePrevious() {
		if (m_currentItem == null) {
			m_currentItem = m_root.moveLast();
		} 
		else {
			m_currentItem = m_currentItem.movePrevious();
		}
		if (m_currentItem != null)
			return m_currentItem.getItem();
		else
			return null;
	}
	
	public String toString() {
		return toString("");
	}
	
	public String toString(String delimiter) {
		String returnStr = "";
		// The walk moves the shared cursor, so it is saved here and restored afterwards; items A
		// then B with delimiter ", " give "A, B".
		TreeNode holdNode = m_currentItem;
		Object currItem = moveFirst();
		while (currItem != null) {
			if (returnStr.length() > 0) {
				returnStr += (delimiter + currItem.toString());
			}
			else {
				returnStr = currItem.toString();
			}
			currItem = moveNext();
		}
		m_currentItem = holdNode;
		return returnStr;
	}
	
	/**
	 * Replaces the item under an existing key or adds a new one, but only when the tree already
	 * has a root; on an empty tree nothing is stored.
	 */
	public void update(String key, Object item) {
		if (m_root != null) {
			TreeNode node = m_root.findNode(key);
			m_currentItem = node;
			if (node != null)
				node.setItem(item);
			else
				add(key, item);
		}
	}	
}
