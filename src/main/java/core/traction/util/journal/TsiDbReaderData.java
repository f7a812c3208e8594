package core.traction.util.journal;

import com.bralatix.sdk.util.JAXBCodec;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The data entry of a record log, about the journal it was read from. Empty when the log has
 * no data entry.
 */
@XmlRootElement(name = "readerdata")
public final class TsiDbReaderData {

	public static final JAXBCodec<TsiDbReaderData> xml = JAXBCodec.forPackagesAndSchema("core.traction.util.journal", null);

	public TsiDbReaderData() {}
}
