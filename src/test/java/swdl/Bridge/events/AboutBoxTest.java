package swdl.Bridge.events;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.lang.reflect.Method;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The About box finds the "Legal Notices" page in the help map through an XPath mapping that only
 * EclipseLink MOXy reads: jaxb.properties makes MOXy the JAXB implementation of this package.
 */
public class AboutBoxTest {

    @Test
    public void legalNoticesPageIsReadFromTheHelpMap() throws Exception {
        // Configuration and getUrl are reached by reflection, so renaming either breaks this test
        // only at run time.
        Class<?> configuration = Class.forName("swdl.Bridge.events.AboutBox$Configuration");
        // The legal notices topic is not the first one, so the mapping has to select a topic by
        // its title. Without MOXy the XPath mapping is not read.
        Object map = JAXBContext.newInstance(configuration).createUnmarshaller().unmarshal(new StringReader(
                "<map><topic title=\"Index\" url=\"index.html\"/>"
                + "<topic title=\"Software Download Manager Legal Notices\" url=\"legal/notices.html\"/></map>"));
        Method getUrl = configuration.getMethod("getUrl");
        getUrl.setAccessible(true);
        assertEquals("legal/notices.html", getUrl.invoke(map));
    }
}
