/*
 * A ResourceBundle backed by a UTF-8 properties resource, chosen by path and locale id and opened
 * through ImageLoader2.openResource.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class LocalizedResourceBundle extends ResourceBundle {
  private PropertiesMap properties;

  /**
   * The resource name is plain concatenation: path i18n/msg_ with id de gives
   * i18n/msg_de.properties.
   */
  public LocalizedResourceBundle(String localeId, String path) throws IOException {
    loadResource(path + localeId + ".properties");
  }

  private void loadResource(String location) throws IOException {
    loadProperties(ImageLoader2.openResource(location));
  }

  private void loadProperties(InputStream stream) throws IOException {
    try {
      properties = new PropertiesMap();
      Reader reader = new InputStreamReader(stream, "UTF-8");
      properties.load(reader);

    } finally {
      // The stream is closed even when loading fails.
      stream.close();
    }
  }

  @Override
  protected Object handleGetObject(String key) {
    return properties.get(key);
  }

  /**
   * Throws InternalStateException, so ResourceBundle methods that enumerate keys, such as keySet
   * and containsKey, fail here; lookups by key still work through handleGetObject.
   */
  @Override
  public Enumeration<String> getKeys() {
    throw new InternalStateException();
  }
}
