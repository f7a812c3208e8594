/*
 * Holds three typed entry settings (text-only flag, wrap style, header volume) next to a free-form
 * string map kept in a MapPropertyStore, to which the get/put property methods delegate.
 * saveInstance writes the typed fields and nests the map under the MAP key. saveEntryProperties
 * runs that into an XMLTagProperty node and turns it into a string, and loadEntryProperties parses
 * such a string and feeds it to loadInstance. The fulltext methods print the map's non-blank
 * values except those under a fixed set of names.
 */
package tsi;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.props.ComplexProperty;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.GetPutProperty;
import com.bralatix.sdk.props.MapPropertyStore;
import com.bralatix.sdk.props.NativeTypeConversion;
import com.bralatix.sdk.props.PropertyValueMappingPutProperty;
import com.bralatix.sdk.props.PutProperty;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.props.SimplePropertyNameMapper;
import com.bralatix.sdk.props.XMLTagProperty;
import com.bralatix.sdk.util.Transformer;
import com.bralatix.sdk.util.log.Debug;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import tsi.config.ConfigurationManager;

/**
 * The special properties for entries. They can be saved to and loaded from
 * Strings.
 */
public final class EntryProperties implements GetPutProperty, ComplexProperty {

  /**
   * The names of these fields must match use of property names in the rest of
   * the code base
   */
  public static final String AUTHOR_NAME = "author_name";
  public static final String AUTHOR_EMAIL = "author_email";
  public static final String TRACKBACK_URL = "trackback_url";
  public static final String TRACKBACK_BLOG = "trackback_blog";
  public static final String PING_URL = "ping_url";
  public static final String PING_TITLE = "ping_title";
  public static final String PING_LINK = "ping_link";
  public static final String PING_BLOG = "ping_blog";
  public static final String EDIT_SECTIONS = "edit_sections";
  public static final String EDIT_CHILDREN = "edit_children";

  // If present, the entry was renamed; it is not added to the fulltext.
  public static final String WAS_NAMED = "was_named";

  // Namespace and names for auto-captured urls and their attachment numbers.
  public static final String PROP_NAMESPACE_AUTO_CAPTURE = "auto_capture";
  /**
   * Both names sit inside the auto_capture namespace, so they are read through getNamespace rather
   * than as top-level names.
   */
  public static final String PROP_NAME_AC_URLS = "urls";
  public static final String PROP_NAME_AC_ATTACHMENT_NUMBERS = "attachment_numbers";

  // Used to record any channels on which the entry has been shared.
  public static final String PROP_NAME_SHARE_ENTRY = "_share";


  public static final String IS_TEXT_ONLY = "isTextOnly";
  /**
   * Key under which saveInstance nests the other-properties map and loadInstance reads it back.
   */
  private static final String MAP = "map";
  public static final String WRAP_STYLE = "wrapStyle";

  // These are the values for wrap style.
  public static final int WRAP_UNSET = 0;
  public static final int WRAP_FLOW = 1;
  public static final int WRAP_FIXED = 2;
  public static final int WRAP_SMART = 3;

  // Property name for the header volume; -1 when loaded means unset.
  public static final String HEADER_VOLUME = "hdrvol";

  /**
   * Make a String that can be given to loadEntryProperties() and will create an
   * equivalent EntryProperties.
   */
  public static final String saveEntryProperties(final EntryProperties eprops) {
    // The string is the serialized XMLTagProperty from toXmlTagProperty, holding whatever
    // saveInstance wrote.
    return NativeTypeConversion.map2xmltag(eprops.toXmlTagProperty(), true);
  }

  /**
   * Load an EntryProperties from one that was previously saved() as a String.
   */
  public static final EntryProperties loadEntryProperties(final String encodedMap) {
    final EntryProperties ret = new EntryProperties();
    // A null, empty or whitespace-only string returns a fresh default instance without parsing or
    // logging.
    if (StringUtils.isNotBlank(encodedMap)) {
      final XMLTagProperty prop = new XMLTagProperty();
      // When parsing fails the instance keeps its defaults, yet the debug line below still runs.
      if (prop.loadInstance(encodedMap)) {
        ret.loadInstance(prop);
      }
      Debug.entry.println("EntryProperties loaded from properties = ", ret);
    }
    return ret;
  }

  /**
   * Builds the other-properties store over the given map; the typed fields keep their initial
   * values.
   */
  public static EntryProperties forTesting(final Map<String, String> props) {
    return new EntryProperties(props);
  }

  /**
   * Finds the url's position in the captured url list and returns the number at the same position
   * in the comma-separated number list; e.g. urls [a, b] with numbers "4,7" gives 7 for b and -1
   * for c.
   */
  public static final int getAttachedUrlNumber(GetProperty entryProps, final String url) {
    // Reassigning the parameter makes both later reads resolve names inside the auto_capture
    // namespace.
    entryProps = entryProps.getNamespace(PROP_NAMESPACE_AUTO_CAPTURE);
    final ArrayList<String> capturedUrls = new ArrayList<>();
    if (!SimpleProperties.loadList(entryProps, PROP_NAME_AC_URLS, capturedUrls, 1)) {
      // Indicates no urls were captured
      return -1;
    }
    // The attachment numbers are stored in a separate list parallel to the urls.
    final int index = capturedUrls.indexOf(url);
    // indexOf matches with equals and returns the first match, so a url stored twice always maps
    // to the first position's number.
    if (index == -1) {
      return -1;
    }
    final ArrayList<Integer> attachmentNumbers = new ArrayList<>();
    NativeTypeConversion.stringToList(SimpleProperties.loadString(entryProps, PROP_NAME_AC_ATTACHMENT_NUMBERS, null), attachmentNumbers,
        false, NativeTypeConversion.STRING2INTEGER, ",");
    // Guards a number list shorter than the url list: with urls [a, b] and numbers "4", b yields
    // -1 instead of an index exception.
    if (index >= attachmentNumbers.size()) {
      return -1;
    }
    return attachmentNumbers.get(index);
  }

  /**
   * saveInstance writes this as its ordinal, with DEFAULT's ordinal given as the default value,
   * while loadInstance passes the stored code to fromCode.
   */
  public Entry.MetadataDisplayVolume    headerVolume      = Entry.MetadataDisplayVolume.DEFAULT;

  /**
   * Backs getProperty, putProperty and getPropertyNames directly; loadInstance and
   * setOtherProperties hand new maps to it through updateMap.
   */
  private final MapPropertyStore        otherProps;
  /**
   * Raw stored value where 0 is WRAP_UNSET; getWrapStyle gives the style to use.
   */
  public int wrapStyle = 0;
  public boolean isTextOnly = false;

  public EntryProperties() {
    this(new HashMap<String, String>());
  }

  private EntryProperties(final Map<String, String> otherPropsMap) {
    this.otherProps = new MapPropertyStore("other Entry Properties", otherPropsMap);
  }

  @Override
  public final String toString() {
    return "[ EntryProperties isTextOnly = " + this.isTextOnly + " wrapStyle = " + this.wrapStyle + " hdrvol = " + this.headerVolume + "  ]";
  }

  @Override
  public final boolean equals(final Object other) {
    if (other instanceof EntryProperties) {
      final EntryProperties otherEntryProps = (EntryProperties) other;
      // Compares all four parts; headerVolume is an enum, so identity comparison is enough.
      if (this.isTextOnly != otherEntryProps.isTextOnly || this.wrapStyle != otherEntryProps.wrapStyle
          || this.headerVolume != otherEntryProps.headerVolume || !this.otherProps.equals(otherEntryProps.otherProps)) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Hashes the same four parts equals compares, so equal instances get equal hashes.
    return Objects.hash(this.isTextOnly, this.wrapStyle, this.headerVolume, this.otherProps);
  }

  @Override
  public final String getProperty(final String name) {
    return this.otherProps.getProperty(name);
  }

  @Override
  public final void putProperty(final String name, final String value) {
    this.otherProps.putProperty(name, value);
  }

  @Override
  public final String[] getPropertyNames() {
    return this.otherProps.getPropertyNames();
  }

  @Override
  public final boolean loadInstance(final GetProperty properties) {
    // A missing key keeps the current value of isTextOnly and wrapStyle.
    this.isTextOnly = SimpleProperties.loadBoolean(properties, IS_TEXT_ONLY, this.isTextOnly);
    this.wrapStyle = SimpleProperties.loadInt(properties, WRAP_STYLE, this.wrapStyle);
    // Unlike the two lines above, header volume is always recomputed, with -1 passed to fromCode
    // when the key is absent.
    this.headerVolume = Entry.MetadataDisplayVolume.fromCode(SimpleProperties.loadInt(properties, HEADER_VOLUME, -1));
    // A fresh map is filled from the nested entry and then handed to the store, which receives
    // whatever loadMap put in it.
    final Map<String, String> map = new HashMap<>();
    SimpleProperties.loadMap(properties, MAP, map);
    this.otherProps.updateMap(map);
    // Always reports success; parse failures are caught earlier by the XMLTagProperty load.
    return true;
  }

  @Override
  public final void saveInstance(final GetPutProperty store) {
    // Each typed field is written with its initial value as the default.
    SimpleProperties.saveBoolean(store, IS_TEXT_ONLY, this.isTextOnly, false);
    SimpleProperties.saveInt(store, WRAP_STYLE, this.wrapStyle, 0);
    SimpleProperties.saveInt(store, HEADER_VOLUME, headerVolume.ordinal(), Entry.MetadataDisplayVolume.DEFAULT.ordinal());
    // Map values go through getStoreForSave, so they may be transformed on the way out.
    SimpleProperties.saveMap(getStoreForSave(store), MAP, this.otherProps.getAllProperties(), false);
  }

  /**
   * E.g. wrapStyle 0 with isTextOnly true returns WRAP_FIXED (2), while a stored 3 is returned as
   * is whatever isTextOnly holds.
   */
  public final int getWrapStyle() {
    // An unset wrap style falls back to fixed for text-only entries, else flow
    if ((wrapStyle != EntryProperties.WRAP_UNSET)) {
      return wrapStyle;
    } else if (isTextOnly) {
      return EntryProperties.WRAP_FIXED;
    } else {
      return EntryProperties.WRAP_FLOW;
    }
  }

  /**
   * Set all of the other Properties.
   */
  public final void setOtherProperties(final Map<String, String> newMap) {
    this.otherProps.updateMap(newMap);
  }

  public final boolean isDefault() {
    // True when isTextOnly is false, wrapStyle is 0, headerVolume is DEFAULT and the other
    // properties equal a store built over an empty map.
    return equals(DEFAULT_INSTANCE);
  }

  /**
   * Built over an immutable empty map and used only as the comparison target in isDefault.
   */
  private static final EntryProperties DEFAULT_INSTANCE = new EntryProperties(ImmutableMap.of());

  /**
   * Print all property values relevant for indexing, i.e. all except a set of
   * property names that are irrelevant for full text search.
   */
  public final void printForFulltext(final PrintWriter out, final BooleanSupplier rendererWantsEntryHasSectionsText) {
    for (final String printValue : getPrintValuesForFulltext(rendererWantsEntryHasSectionsText)) {
      // Each value is followed by one space, so adjacent values never run together in the indexed
      // text.
      out.print(printValue);
      out.print(' ');
    }
  }

  /**
   * The property values for the fulltext, plus a marker word when the entry has
   * sections and the renderer asks for it.
   */
  private final Iterable<String> getPrintValuesForFulltext(final BooleanSupplier rendererWantsEntryHasSectionsText) {
    final Iterable<String> propValues = getEntryPropertyValuesForFulltext();
    // The supplier is consulted only when edit_sections holds a non-blank value, because &&
    // short-circuits.
    if (StringUtils.isNotBlank(getProperty(EntryProperties.EDIT_SECTIONS))
        && rendererWantsEntryHasSectionsText.getAsBoolean())
      return Iterables.concat(propValues, ImmutableList.of("ThisArticleHasSections"));

    return propValues;
  }

  private static final PutProperty getStoreForSave(GetPutProperty store) {
    // Once configuration is initialized, every saved value passes through
    // Transformer.inputSetting(); before that the write-only view is used unchanged.
    if (ConfigurationManager.isInitialized())
      return PropertyValueMappingPutProperty.wrapWithValueTransformer(store.toWriteOnly(), Transformer.inputSetting());
    return store.toWriteOnly();
  }

  private final Iterable<String> getEntryPropertyValuesForFulltext() {
    // Blank or missing values are dropped so they add nothing to the fulltext.
    return getProperties(getEntryPropertyNamesForFulltext()).values().stream().filter(StringUtils::isNotBlank).toList();
  }

  private final Set<String> getEntryPropertyNamesForFulltext() {
    // The LinkedHashSet keeps the names in getPropertyNames order and drops duplicates.
    return Arrays.stream(getPropertyNames()).filter((name) -> (!OMIT_ENTRY_PROPERTIES_FROM_RENDERING.contains(name)))
        .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  /**
   * Names kept out of the fulltext: the edit and share markers, the two namespaced auto-capture
   * lists, entry_style, was_named and _class, the last two passed through ImmutableSet.of's
   * trailing array.
   */
  private static final Set<String> OMIT_ENTRY_PROPERTIES_FROM_RENDERING = ImmutableSet.of(EntryProperties.EDIT_SECTIONS,
      EntryProperties.EDIT_CHILDREN, EntryProperties.PROP_NAME_SHARE_ENTRY,
      SimplePropertyNameMapper.ns(EntryProperties.PROP_NAMESPACE_AUTO_CAPTURE, EntryProperties.PROP_NAME_AC_URLS),
      SimplePropertyNameMapper.ns(EntryProperties.PROP_NAMESPACE_AUTO_CAPTURE, EntryProperties.PROP_NAME_AC_ATTACHMENT_NUMBERS),
      "entry_style",
      new String[] { EntryProperties.WAS_NAMED, "_class" });

  private final XMLTagProperty toXmlTagProperty() {
    final XMLTagProperty prop = new XMLTagProperty();
    // The node name is the literal map, separate from the MAP key that saveInstance uses inside
    // it.
    prop.setNodeName("map");
    saveInstance(prop);
    return prop;
  }
}
