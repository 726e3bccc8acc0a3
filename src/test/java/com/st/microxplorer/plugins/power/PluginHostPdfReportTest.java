/*
 * Generates the PDF report into the user home after a file of the user's with the chart picture's
 * name has been written there. It reads the PDF back, collects the text of every page and counts
 * the image objects in each page's resources. It then checks the expected titles and values, that
 * at least one image was embedded and that the user's file is left untouched.
 */
package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.StandAloneRun.copyOfResource;
import static com.st.microxplorer.plugins.power.StandAloneRun.onEdt;
import static com.st.microxplorer.plugins.power.StandAloneRun.startHost;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.maingui.PluginHostExample;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PluginHostPdfReportTest {

	@Test
	void theReportHoldsTheCalculatorChapterWithItsChart() throws IOException {
		PluginHostExample host = startHost(copyOfResource("STM32L4.ioc"));
		File pdf = new File(System.getProperty("user.home"), "report.pdf");
		// a file of the user's that has the chart picture's name
		File home = new File(System.getProperty("user.home"));
		Files.writeString(new File(home, "Untitled.png").toPath(), "the user's own file");
		onEdt(() -> host.generateReport(pdf));

		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		int images = 0;
		// PdfReader numbers pages from 1, so the loop runs up to and including the page count.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(page));
			PdfDictionary xObjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			// A page without an XObject dictionary adds no image; the empty set keeps the loop
			// from reading a null dictionary.
			for (Object name : xObjects == null ? Set.of() : xObjects.getKeys()) {
				// Only XObjects whose Subtype is Image are counted; form XObjects are skipped.
				images += PdfName.IMAGE.equals(xObjects.getAsStream((PdfName) name).get(PdfName.SUBTYPE)) ? 1 : 0;
			}
		}
		for (String expected : new String[] { "1. " + PowerMsg.get().PCC_REPORT, "STM32L476RGTx", "DS10198",
				"2.4Ah-LiSOCl2 3.6V", "STOP2", "926.99" }) {
			assertTrue(text.indexOf(expected) >= 0, expected);
		}
		assertTrue(images > 0);
		// The report must not overwrite the user's file that shares the picture's name.
		assertEquals("the user's own file", Files.readString(new File(home, "Untitled.png").toPath()));
		// the chart picture itself is gone
		assertEquals(List.of("Untitled.png"), List.of(home.list((dir, name) -> name.endsWith(".png"))));
	}
}
