package com.tordanex.model.view.report;

import com.tordanex.fixture.SpringContextTestBase;
import com.tordanex.model.drawing.Color;

import java.util.Locale;
import java.util.Map;

public class ReportPropertiesDefTest extends SpringContextTestBase {
	
	private static final String[] expectedValues = decode(new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
			""
	});
	
	private ReportPropertiesDef reportPropertiesDef;
	
	/** Strings are stored XOR-masked and unmasked when the class is loaded. */
	private static String[] decode(final String[] encoded) {
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 5) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 113;
						break;
					default:
						mask = 65;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}
	
	/** @return reportPropertiesDef */
	public ReportPropertiesDef getReportPropertiesDef() {
		return this.reportPropertiesDef;
	}
	
	/**
	 * @see com.tordanex.fixture.SpringContextTestBase#getConfigLocations()
	 */
	@Override
	protected String[] getConfigLocations() {
		return new String[] {
				expectedValues[5]
		};
	}
	
	// TODO write this method
	public void NOtestClone() {
		fail(expectedValues[0]);
	}
	
	public void testGetOrientation() {
		final ReportPropertiesDef.Orientation orientation = this.reportPropertiesDef.getOrientation();
		assertEquals(ReportPropertiesDef.Orientation.LANDSCAPE, orientation);
	}
	
	// TODO write this method
	public void NOtestSetOrientation() {
		fail(expectedValues[0]);
	}
	
	// TODO write this method
	public void NOtestSetLogoImageFile() {
		fail(expectedValues[0]);
	}
	
	public void testGetLogoImageFile() {
		String value = this.reportPropertiesDef.getLogoImageFile();
		assertEquals(expectedValues[6], value);
	}
	
	public void testGetDocumentTemplate() {
		String template = this.reportPropertiesDef.getDefaultDocumentTemplate();
		assertEquals(expectedValues[4], template);
	}
	
	public void testGetLocalesToDocumentTemplates() {
		Map map = this.reportPropertiesDef.getLocalesToDocumentTemplates();
		assertEquals(1, map.size());
		assertEquals(expectedValues[3], (String) map.get(Locale.US));
	}
	
	// TODO write this method
	public void NOtestSetDocumentTemplate() {
		fail(expectedValues[0]);
	}
	
	public void testGetTableLedgerShadingColor() {
		Color color = this.reportPropertiesDef.getTableLedgerShadingColor();
		assertEquals(expectedValues[2], color.toString());
	}
	
	// TODO write this method
	public void NOtestSetTableLedgerShadingColor() {
		fail(expectedValues[0]);
	}
	
	public void testGetTableTotalShadingColor() {
		Color color = this.reportPropertiesDef.getTableTotalShadingColor();
		assertEquals(expectedValues[2], color.toString());
	}
	
	// TODO write this method
	public void NOtestSetTableTotalShadingColor() {
		fail(expectedValues[0]);
	}
	
	public void testGetTableBorderColor() {
		Color color = this.reportPropertiesDef.getTableBorderColor();
		assertEquals(expectedValues[1], color.toString());
	}
	
	// TODO write this method
	public void NOtestSetTableBorderColor() {
		fail(expectedValues[0]);
	}
	
	public void testGetDrawingHighlightFileFormat() {
		ReportPropertiesDef.DrawingHighlightFileFormat fileFormat = this.reportPropertiesDef.getDrawingHighlightFileFormat();
		assertEquals(ReportPropertiesDef.DrawingHighlightFileFormat.EMF, fileFormat);
	}
	
	// TODO write this method
	public void NOtestSetDrawingHighlightFileFormat() {
		fail(expectedValues[0]);
	}
	
	/**
	 * Validate that isShowDateInHeader() returns correct value.
	 */
	public void testIsShowDateInHeader() {
		assertEquals(true, this.reportPropertiesDef.isShowDateInHeader());
	}
	
	// TODO write this method
	public void NOtestSetShowDateInHeader() {
		fail(expectedValues[0]);
	}
	
	/**
	 * Validate that isShowLogoInHeader() returns correct value.
	 */
	public void testIsShowLogoInHeader() {
		assertEquals(true, this.reportPropertiesDef.isShowLogoInHeader());
	}
	
	// TODO write this method
	public void NOtestSetShowLogoInHeader() {
		fail(expectedValues[0]);
	}
	
	/**
	 * Validate that isShowBarCodes() returns correct value.
	 */
	public void testIsShowBarCodes() {
		assertEquals(false, this.reportPropertiesDef.isShowBarCodes());
	}
	
	// TODO write this method
	public void NOtestSetShowBarCodes() {
		fail(expectedValues[0]);
	}
	
	/**
	 * Validate that isAutoGenerateLegendColors() returns correct value.
	 */
	public void testIsAutoGenerateLegendColors() {
		assertEquals(true, this.reportPropertiesDef.isAutoGenerateLegendColors());
	}
	
	// TODO write this method
	public void NOtestSetAutoGenerateLegendColors() {
		fail(expectedValues[0]);
	}
	
	// TODO write this method
	public void NOtestToString() {
		fail(expectedValues[0]);
	}
	
	// TODO write this method
	public void NOtestAfterPropertiesSet() {
		fail(expectedValues[0]);
	}
	
	/** @param reportPropertiesDef */
	public void setReportPropertiesDef(final ReportPropertiesDef reportPropertiesDef) {
		this.reportPropertiesDef = reportPropertiesDef;
	}
}
