package com.quaranix.CDMS.framework;

/**
 * Class providing the functions of a single Node in a balanced (AVL) Binary Tree.
 * Keys that sort lower are kept to the right, keys that sort higher to the left.
 */
public class TreeNode
{
  /**
   * Data item for this node
   */
  private String m_key;
  private Object m_item;
  private TreeNode m_parent = null;
  private TreeNode m_left = null;
  private TreeNode m_right = null;
  /**
   * Balance factor is +1 (BF_LEFT) when the left subtree is one level taller, -1 (BF_RIGHT) when
   * the right is, and 0 when equal.
   */
  private int m_balanceFactor;
  /**
   * Set during insert on the node passed back as root, to tell each caller up the recursion
   * whether the subtree it just descended into got taller.
   */
  private boolean m_treeGrew;

  /**
   * Only these three values are kept; a node reaching +2 or -2 is rebalanced at once instead of
   * being stored.
   */
  private static final int BF_RIGHT = -1;
  private static final int BF_EQUAL = 0;
  private static final int BF_LEFT  = 1;


  /**
   * Constructor for new Node.
   *
   * @param   key     Key of the node.
   * @param   item    Data item to contain in node.
   */
  public TreeNode(String key,Object item)
  {
      setKey(key);
      setItem(item);
  }



  /**
   * Return Node that contains item with the specified key. Return null if not found
   *
   */
  public TreeNode findNode(String key)
  {
    TreeNode returnItem = null;

    // A null key throws NullPointerException here; so does a node whose own key is null.
    if (m_key.compareTo(key) == 0) 
      returnItem = this;
    else if (m_key.compareTo(key) > 0) 
    {
      // This key sorts higher than the one sought, so the sought key can only be in the right
      // subtree, where lower keys live.
      if (m_right != null) 
        returnItem = m_right.findNode(key);
    }
    else // m_key.compareTo(key) < 0
    {
      if ( getLeft() != null) 
        returnItem = m_left.findNode(key);
    }

    return(returnItem);
    
  }


  /**
   * Get the item contained in this node.
   *
   * @return  Item contained in the node.
   */
  public Object getItem()
  {
    return( m_item );
  }


    /**
   * Get the key item for this Node.
   *
   * @return  key for this Node
   */
  public String getKey()
  {
    return( m_key );
  }

  /**
   * Get Left Node
   *
   * @return  TreeNode to the left of this node
   */
  public TreeNode getLeft()
  {
    return( m_left );
  }

  /**
   * Get the Parent Node
   *
   * @return  Parent of this Node
   */
  public TreeNode getParent()
  {
    return( m_parent );
  }

  /**
   * Get the right Node
   *
   * @return  TreeNode to the right of this node
   */
  public TreeNode getRight()
  {
    return( m_right );
  }



  /**
   * Insert a node into the tree below this node
   *
   * @return TreeNode at Root  
   */
  public TreeNode insert(TreeNode newNode, TreeNode root)
  {

      // The tree root is threaded through the recursion because a rotation at the top replaces it;
      // callers must keep the returned node as their new root.
      TreeNode newRoot = root;
      

      // Determine which way to insert node
      int sortRet = m_key.compareTo(newNode.getKey());
      // A duplicate key is not linked, and the node already in the tree keeps its item.
      if (sortRet == 0) 
      {
        //Item already exists - Silently Ignore; nothing grew, whatever the last insert left
        newRoot.m_treeGrew = false;
      }
      else if (sortRet < 0)
      {   //Insert on left
          // New key sorts higher than this one, so it belongs on the left.
          if (getLeft() == null)
          {
            setLeft(newNode);
            newNode.setParent(this);

            // Adding a left leaf to a node with factor 0 makes it +1 and the subtree one level
            // taller. If the node already had a right child (-1), it becomes 0 and the height
            // stays the same.
            if (m_balanceFactor == TreeNode.BF_EQUAL) 
            {
              m_balanceFactor = TreeNode.BF_LEFT;
              newRoot.m_treeGrew = true;
            }
            else
            {  m_balanceFactor = TreeNode.BF_EQUAL; //get balanced
               newRoot.m_treeGrew = false;
            }
          }
          else
          {
              // Recurse first; the balance factors below must be final before this node reads the
              // growth flag.
              newRoot = getLeft().insert(newNode,root);
              if (newRoot.m_treeGrew)
              {
                  switch (m_balanceFactor)
                  {
                    // The left side catches up with the taller right side, so height is unchanged
                    // and ancestors stop adjusting.
                    case TreeNode.BF_RIGHT: // old balance factor was out of balance to the right
                         m_balanceFactor = TreeNode.BF_EQUAL; //get balanced
                         newRoot.m_treeGrew = false;
                         break;
                    case TreeNode.BF_EQUAL:   //new balance factor should be set to leftheavy
                         m_balanceFactor = TreeNode.BF_LEFT;
                         newRoot.m_treeGrew = true;
                         break;
                    // The left side was already taller and grew again, reaching +2, so it is
                    // rotated back; after rotation the subtree height matches what it was before
                    // the insert.
                    case TreeNode.BF_LEFT: // old balance factor was unbalanced to the left. Rebalance Left
                         newRoot = leftBalance(newRoot);
                         newRoot.m_treeGrew = false;
                         break;
                  } //end switch
              } //end if
          } //end else
      } //end if sortRet
      else
      {   //Insert on right
           // New key sorts lower than this one, so it belongs on the right, mirroring the left
           // branch.
           if (getRight() == null)
           {
             setRight(newNode);
             newNode.setParent(this);
             if (m_balanceFactor == TreeNode.BF_EQUAL) 
             {
               m_balanceFactor = TreeNode.BF_RIGHT;
               newRoot.m_treeGrew = true;
             }
             else
             { m_balanceFactor = TreeNode.BF_EQUAL; //get balanced
               newRoot.m_treeGrew = false;
             }
           }
           else
           {
               newRoot = getRight().insert(newNode,root);
               if (newRoot.m_treeGrew)
               {
                   switch (m_balanceFactor)
                   {
                     // The right side was already taller and grew again, reaching -2, so it is
                     // rotated back.
                     case TreeNode.BF_RIGHT: // old balance factor was out of balance to the right.  Rebalance Right
                          newRoot = rightBalance(newRoot);
                          newRoot.m_treeGrew = false;
                          break;
                     case TreeNode.BF_EQUAL:   //new balance factor should be set to rightheavy
                          m_balanceFactor = TreeNode.BF_RIGHT;
                          newRoot.m_treeGrew = true;
                          break;
                     case TreeNode.BF_LEFT: // old balance factor was unbalanced to the left.
                          m_balanceFactor = TreeNode.BF_EQUAL; //get balanced
                          newRoot.m_treeGrew = false;
                          break;
                   } //end case
               } //end if
           } //end else
      } //end else

      // Usually the same root that was passed in; it differs only when a rotation happened at the
      // top of the tree.
      return( newRoot );
  } //end method

  /**
   * PRIVATE Implementation of AVL method to balance tree to the left
   *
   * @return TreeNode at Root of sub-tree
   */
   private TreeNode leftBalance(TreeNode root) {
       // sample tree:

       //       A(-2)            A(0)             B(0)
       //       0                0                0
       //      /                /                / \
       //    B(+1)    ==> B(0)            ==>   C  A
       //    / \              /                / \  
       //   X   C(+1)       C(+1)           X   Y Z   
       //        \          /
       //         Y        Y
       //          \      /
       //          Z     Z

     TreeNode rootReturn = root;

     // On entry, this node (A) is out of balance to the left, B has a balance factor of +1 or -1, and C has
     // a balance factor of 0, +1, or -1.
     TreeNode leftNode = getLeft();

     // A single right rotation fixes left-left growth. Left-right growth needs the left child
     // rotated left first.
     switch (leftNode.m_balanceFactor)
     {
        case TreeNode.BF_LEFT:
              // adjust balance factors
              m_balanceFactor = TreeNode.BF_EQUAL;
              leftNode.m_balanceFactor = TreeNode.BF_EQUAL;
              // rotateRight gives the new subtree root this node's old parent. That parent still
              // points at this node, so its child link is redirected below.
              TreeNode newBranch = rotateRight(this);
              // link the new sub-tree root into the parent
              if ( newBranch.getParent() != null )
              {
                 // Redirect whichever side of the parent held this node.
                 if ( newBranch.getParent().getLeft() == this)
                    newBranch.getParent().setLeft(newBranch);
                 else
                    newBranch.getParent().setRight(newBranch);
              }
              else
                 rootReturn = newBranch;
              break; //end LEFT
        // Left child leans right, so its right child (C) is lifted above both B and A.
        case TreeNode.BF_RIGHT:
              TreeNode rightNode;
              // Double Rotation
              // from A(-2) to B(0)   to B(0)
              //         0            0     0
              //        /            /     / \
              //       B(+1)  ==>  C(+1) A(0) C(0)
              //        \           /
              //         C(-1)    B(+1)
              //                    \
              //                     Y
              rightNode = leftNode.getRight();
              // first rotate the left child LEFT, then this node RIGHT
              // adjust balance factors
              switch (rightNode.m_balanceFactor)
              {
                  case TreeNode.BF_LEFT:
                      leftNode.m_balanceFactor = TreeNode.BF_EQUAL;
                      m_balanceFactor = TreeNode.BF_RIGHT;
                      break;                   
                  case TreeNode.BF_EQUAL:
                      leftNode.m_balanceFactor = TreeNode.BF_EQUAL;
                      m_balanceFactor = TreeNode.BF_EQUAL;
                      break;
                  case TreeNode.BF_RIGHT:
                      leftNode.m_balanceFactor = TreeNode.BF_LEFT;
                      m_balanceFactor = TreeNode.BF_EQUAL;
                     break;
             }
     
             // C always ends up as the balanced root of this subtree.
             rightNode.m_balanceFactor   = TreeNode.BF_EQUAL;  //C gets balanced

              // rotate the left child (B) left
              newBranch = rotateLeft(leftNode);
              // rotateLeft re-parented the new branch to this node, but m_left still points at the
              // old left child until it is set here.
              setLeft(newBranch);

              // rotate this node (A) right
              newBranch = rotateRight(this);
              // link the new sub-tree root into the parent
              if ( newBranch.getParent() != null )
              {
                 if ( newBranch.getParent().getRight() == this)
                    newBranch.getParent().setRight(newBranch);
                 else
                    newBranch.getParent().setLeft(newBranch);
              }
              else
                 rootReturn = newBranch;
              break; 
     } //end switch
     return(rootReturn);
  } //end leftBalance


  
  /**
   * Method to position/restart the iterator to 
   * the very first item in the tree and return it.
   * 
   * @return    First item in the tree (right most item).
   */
  public TreeNode moveFirst()
  {
    // Lower keys are kept to the right, so the rightmost node holds the lowest key.
    return( m_right == null ? this : m_right.moveFirst() );
  }  // end moveFirst method



   /**
   * Method to position the iterator to 
   * the very last item in the tree and return it.
   * 
   * @return    Last item in the tree (left most item).
   */
  public TreeNode moveLast()
  {
    // Higher keys are kept to the left, so the leftmost node holds the highest key.
    return( m_left == null ? this : m_left.moveLast() );
  }  // end moveLast method



  /**
   * Method to advance the iterator to the next
   * item in the tree and return it.
   *
   * Use moveNext(tempNode.getKey()) to advance to the next node from the current
   * TreeNode.
   *
   * @return    Next item in the tree.
   */
  public TreeNode moveNext()
  {
    // Walks from this node's own key toward the next higher key; null means this was the highest.
    return( moveNext(m_key) );

  } // end moveNext method

  /**
   * Method to advance the iterator to the next
   * item in the tree and return it.
   *
   * @return    Next item in the tree.
   */
  public TreeNode moveNext(String key)
  {
      TreeNode nextNode = null;
      // Compare the key with this node's key
      int sortRet = key.compareTo(m_key);
      // Key sorts lower than this node, so the candidates that sort above it lie on the right side
      // under this node.
      if (sortRet < 0)
      {
        //We are traversing down the right side only
        if (m_right == null)
          nextNode = this;
        else
        {
          sortRet = key.compareTo(m_right.m_key);
          if (sortRet >= 0)
            // the key is not below the right child, so this node is the next one
            nextNode = this;
          else
            nextNode = m_right.moveNext(key);
       }
      }
      else if (sortRet > 0)
      {
          // back up towards the root
          if (m_parent != null)
            nextNode = m_parent.moveNext(key);
          else
            nextNode = null;
      }
      else
      {
        // Equal key: the next higher keys lie in the left subtree, if there is one; otherwise the
        // walk climbs toward the root.
        if (m_left != null)
           nextNode = m_left.moveNext(key);
        else
        {
           // Reaching the root with nothing found returns null, which marks the end of the walk.
           if(m_parent !=null)  nextNode = m_parent.moveNext(key);
           else  nextNode = null;
        }
      }

    return( nextNode );
  } // end moveNext method


  /**
   * Method to move the iterator to the previous
   * item in the tree and return it.
   *
   * @return    Previous item in the tree.
   */
  public TreeNode movePrevious()
  {
    // Mirror of moveNext: walks toward the next lower key and returns null past the lowest.
    return( this.movePrevious(m_key) );

  } // end movePrevious method

  /**
   * Method to move the iterator to the previous
   * item in the tree and return it.
   *
   * @return    Previous item in the tree.
   */
  public TreeNode movePrevious(String key)
  {
      TreeNode prevNode = null;
      // Compare the key with this node's key
      int sortRet = key.compareTo(m_key);
      // Key sorts lower than this node, so nothing below this node can precede it; climb toward
      // the root.
      if (sortRet < 0)
      {
          // back up towards the root
          if (m_parent != null)
            prevNode = m_parent.movePrevious(key);
          else
            prevNode = null;
      }
      else if (sortRet > 0)
      {
        //We are traversing down the left side only
        if (m_left == null)
          prevNode = this;
        else
        {
          sortRet = key.compareTo(m_left.m_key);
          if (sortRet <= 0)
            // the key is not above the left child, so this node is the previous one
            prevNode = this;
          else
            prevNode = m_left.movePrevious(key);
       }
      }
      else
      {
        // Equal key: the lower keys lie in the right subtree.
        if (m_right != null)
           prevNode = m_right.movePrevious(key);
        else
        {
           if(m_parent !=null) prevNode = m_parent.movePrevious(key);
           else  prevNode = null;
        }
      }

    return( prevNode );
  } // end movePrevious method


  /**
   * Private Implementation of AVL method to balance tree to the right
   *
   * @return TreeNode at Root of sub-tree
   */
   private TreeNode rightBalance(TreeNode root) {
       // sample tree:
       //    Rotate left
       // from A(+2) to B(0)
       //   0               0
       //    \               \
       //     B(-1) ==>        C(-1)
       //      \                 \
       //       C(-1)             B(0)
       //                          \
       //                           V

       TreeNode rootReturn = root;

       // On entry, this node (A) is out of balance to the right, B has a balance factor of +1 or -1, and C has
       // a balance factor of 0, +1, or -1.
       TreeNode rightNode = getRight();

       TreeNode newBranch = null;
       switch (rightNode.m_balanceFactor)
       {
          case TreeNode.BF_RIGHT:
              // adjust balance factors
              m_balanceFactor = TreeNode.BF_EQUAL;
              rightNode.m_balanceFactor = TreeNode.BF_EQUAL;
              // Right-right growth is fixed with one left rotation. The parent link is then
              // redirected as in leftBalance.
              newBranch = rotateLeft(this);
              // link the new sub-tree root into the parent
              if ( newBranch.getParent() != null )
              {
                 if ( newBranch.getParent().getRight() == this)
                    newBranch.getParent().setRight(newBranch);
                 else
                    newBranch.getParent().setLeft(newBranch);
              }
              else
                 rootReturn = newBranch;
              break; //end rightbf
          case TreeNode.BF_LEFT:
              TreeNode leftNode;
              // Double Rotation: first rotate the right child RIGHT, then this node LEFT
              leftNode = rightNode.getLeft();
              // adjust balance factors
              // this node takes the left node's left subtree, the right child its right subtree
              switch (leftNode.m_balanceFactor)
              {
                  case TreeNode.BF_LEFT:
                      rightNode.m_balanceFactor = TreeNode.BF_RIGHT;
                      m_balanceFactor = TreeNode.BF_EQUAL;
                      break;                   
                  case TreeNode.BF_EQUAL:
                      rightNode.m_balanceFactor = TreeNode.BF_EQUAL;
                      m_balanceFactor = TreeNode.BF_EQUAL;
                      break;
                  case TreeNode.BF_RIGHT:
                      rightNode.m_balanceFactor = TreeNode.BF_EQUAL;
                      m_balanceFactor = TreeNode.BF_LEFT;
                     break;
             }
           // the left node of the right child becomes balanced in any case
           leftNode.m_balanceFactor = TreeNode.BF_EQUAL;

           // rotate the right child right.
           newBranch = rotateRight(rightNode);
           // The right link must be reset by hand, because the rotation only re-parents the lifted
           // node.
           setRight(newBranch);

           // rotate this node left
           newBranch = rotateLeft(this);
           // link the new sub-tree root into the parent
           if ( newBranch.getParent() != null )
           {
              if ( newBranch.getParent().getLeft() == this)
                 newBranch.getParent().setLeft(newBranch);
              else
                 newBranch.getParent().setRight(newBranch);
           }
           else
              rootReturn = newBranch;

           break;
       } //end switch
       return(rootReturn);
   } //end rightBalance


   /*****************************************
  +------+    +------+
  |      |    |      |
  |  U   |    |   R  |
  | /  \ |    |  / \ |
  |V   R |    |  U  X|
  |   / \|    | / \  |
  |   Y X|    |V  Y  |
  +------+    +------+

  the rotateLeft() method turns the LEFT
  to the RIGHT, using the R as the PIVOT

  the RIGHT node is CUT and REPLACED by it's LEFT
  node. The RIGHT node is then ATTACHED to the
  PARENT of the original node.

  since the RIGHT node is being MOVED to the PARENT,
  the ORIGINAL node is NOW the LEFT node of the RIGHT

   */
  private TreeNode rotateLeft(TreeNode node) {

     // Precondition: node has a right child; a null one throws NullPointerException below.
     TreeNode rightChild = node.getRight();  // the node to replace node

     // The subtree of keys between node and its right child is handed to node, so the sort order
     // is kept.
     node.setRight(rightChild.getLeft());    // node takes the right child's LEFT subnode as RIGHT subnode

     // point the moved subnode to node
     if(node.getRight() != null)
      node.getRight().setParent(node);

     // Only the upward link is copied; the parent's own child pointer is left to the caller to
     // redirect.
     rightChild.setParent(node.getParent());   // right child takes node's parent
     rightChild.setLeft(node);       // node goes under the right child as LEFT
     node.setParent(rightChild);     // point node to the right child

     return(rightChild);
  } // END rotateLeft


    /*****************************************
  +------+         +------+
  |      |         |      |
  |   Z  |         |   Y  |
  |  / \ |         |  / \ |
  |  Y X |         |  V  Z|
  | / \  |         |     / \
  |V   Y*|         |    Y* X|
  +------+         +------+

  the rotateRight() method turns the RIGHT
  to the LEFT, using the Y as the PIVOT

  the LEFT node is CUT and REPLACED by it's RIGHT
  node. The LEFT node is then ATTACHED to the
  PARENT of the original node.

  since the LEFT node is being MOVED to the PARENT,
  the ORIGINAL node is NOW the RIGHT node of the LEFT

   */
  private TreeNode rotateRight(TreeNode node){

     // Precondition: node has a left child.
     TreeNode leftChild = node.getLeft();  // the node to replace node

     node.setLeft(leftChild.getRight());      // node takes the left child's RIGHT subnode as it's LEFT subnode
     if (node.getLeft() != null)
       node.getLeft().setParent(node); // point the moved subnode to node

     // As in rotateLeft, the parent's child pointer still points at node when this returns.
     leftChild.setParent(node.getParent());      // left child takes node's parent
     leftChild.setRight(node);       // node goes under the left child as RIGHT subnode
     node.setParent(leftChild);     // point node to the left child

     return(leftChild);
  } //end rotate right



  /**
   * Method to set the current item of the node.
   *
   * @param   newValue    New node value.
   */
  void setItem(Object newValue)
  {
    m_item = newValue;
    return;
  }

  /**
   * Method to set the current key of the node.
   *
   * @param   newValue    Key for this Node
   */
  void setKey(String newValue)
  {
    m_key = newValue;
    return;
  }

  /**
   * Method to set the left node.
   *
   * @param   newValue    New left node value.
   */
  public void setLeft(TreeNode newValue)
  {
    m_left = newValue;
    return;
  }

  /**
   * Method to set the parent node.
   *
   * @param   newValue    Parent node value.
   */
  public void setParent(TreeNode newValue)
  {
    m_parent = newValue;
    return;
  }

  /**
   * Method to set the right node.
   *
   * @param   newValue    New right node value.
   */
  public void setRight(TreeNode newValue)
  {
    m_right = newValue;
    return;
  }


    /**
   * Returns a string object that represents this
   * object.
   *
   * @return  String object that represents this class.
   */
  @Override
  public String toString()
  {
    // Requires a non-null item; a null item throws NullPointerException.
    return( m_item.toString() );
  }


} // End TreeNode class
