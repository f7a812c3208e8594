package core.traction.util.journal;

import com.bralatix.sdk.util.JAXBCodec;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * What a record log says about the journal it was read from: its name. Empty when the log has
 * no data entry.
 */
@XmlRootElement(name = "readerdata")
@XmlAccessorType(XmlAccessType.FIELD)
public final class TsiDbReaderData {

	public static final JAXBCodec<TsiDbReaderData> xml = JAXBCodec.forPackagesAndSchema("core.traction.util.journal", null);

	@XmlAttribute
	public String journal;

	public TsiDbReaderData() {}
}
