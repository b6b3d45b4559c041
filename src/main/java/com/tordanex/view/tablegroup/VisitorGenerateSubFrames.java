package com.tordanex.view.tablegroup;

import com.tordanex.config.ContextImpl;
import com.tordanex.utility.XmlImpl;

import org.dom4j.Element;

/**
 * Visitor that visits ViewBase Visitables and  
 * provides generation of sub frames. 
 */
public class VisitorGenerateSubFrames extends Visitor.Default {
	
	/**
	 * visit() method.
	 * 
	 * @param visitable visitable.
	 * @return boolean.
	 */
	@Override
    public boolean visit(final Visitable visitable)  {
		if(visitable instanceof ContextImpl.VisitableImpl && ((ContextImpl.VisitableImpl)visitable).outer	instanceof TableGroup.Immutable) {
			// get visited tableGroup
			TableGroup.Immutable tableGroup = (TableGroup.Immutable) ((ContextImpl.VisitableImpl)visitable).outer;
			// get parent tableGroup
			TableGroup.Immutable parentTableGroup = tableGroup.getParentTableGroup();
			if (parentTableGroup != null) {
				Element elementResponse = XmlImpl.addElementNoDuplicate(parentTableGroup.getNode(), subFrameStrings[0]);
				String frame = tableGroup.getNode().attributeValue(subFrameStrings[1]);
				if (frame != null) {
					Element subFrame = elementResponse.addElement(subFrameStrings[4]);
					subFrame.addAttribute(subFrameStrings[3], frame);
					subFrame.add(tableGroup.prepareRequest(true, true, false, false, subFrameStrings[2]));
					
				}
			}
		}
		return true;
	}

    /**
     * @return always false.
     */
	@Override
    public boolean isSkipRoot() {
		return false;
	}
	
	private static final String[] subFrameStrings; 
	
	static {
		subFrameStrings = new String[] {decode(""), 
decode(""), 
decode(""), decode(""), decode("")};
	}

	/**
	 * Decodes an XOR-masked string constant.
	 * 
	 * @param encoded masked string.
	 * @return decoded, interned string.
	 */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
