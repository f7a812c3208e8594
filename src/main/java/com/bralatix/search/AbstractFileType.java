package com.bralatix.search;

/**
 * The base of the search document types of files.
 */
public abstract class AbstractFileType
{
  public static final String DOCUMENT_ID_PREFIX = "file:";

  /**
   * A file's search document id.
   */
  public static final class FileDocumentId
  {
    private final String id;

    private FileDocumentId(String id)
    {
      this.id = id;
    }

    public final String getId() {return id;}
  }

  /**
   * The document id of the file at a path, whatever type of file it is, such as "file:docs/a.txt"
   * for "docs\a.txt" or "/docs/a.txt".
   */
  public static final FileDocumentId getDocumentIdForAnyFilePath(String filePath)
  {
    String path = filePath.replace('\\', '/');
    while (path.startsWith("/"))
    {
      path = path.substring(1);
    }
    return new FileDocumentId(DOCUMENT_ID_PREFIX + path);
  }
}
