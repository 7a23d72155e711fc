package app.ui;

import java.util.Iterator;

/**
 * Status page listing the title and content of every registered status handler.
 */
public class RegistryPage extends StatusPage {
  private final ItemCollection registry;

  public RegistryPage(ItemCollection registry) {
    this.registry = registry;
  }

  @Override
  public String getPath() {
    return "/status";
  }

  @Override
  public String getContent() {
    StringBuilder content = new StringBuilder(getHeader(true, "default"));
    for (Iterator<StatusBlock> it = registry.iterator(); it.hasNext();) {
      StatusBlock handler = it.next();
      content.append("\n<h1>").append(handler.getTitle()).append("</h1>\n");
      content.append(handler.getContent());
    }
    return content.append(getFooter()).toString();
  }
}
