package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * String properties kept in a file named "properties" in a cache folder; read when created,
 * written by save.
 */
public class PropertyStore {
  private final File file;
  private final Map<String, String> map = new HashMap<String, String>();

  public PropertyStore(File dir) {
    this.file = new File(dir, "properties");
    if (file.exists()) {
      Properties props = new Properties();
      try {
        InputStream in = new FileInputStream(file);
        try {
          props.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        throw new LinkedRuntimeException(e);
      }
      for (String key : props.stringPropertyNames()) {
        map.put(key, props.getProperty(key));
      }
    }
  }

  public synchronized Map<String, String> getPropertyMap() {
    return map;
  }

  public synchronized void save() {
    Properties props = new Properties();
    props.putAll(map);
    try {
      OutputStream out = new FileOutputStream(file);
      try {
        props.store(out, null);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new LinkedRuntimeException(e);
    }
  }
}
