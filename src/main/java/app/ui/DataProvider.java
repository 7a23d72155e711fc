package app.ui;

public interface DataProvider {

  /** 
   * @return the {@link ObjectFactory} of this provider. 
   */
  public ObjectFactory getDataSource();
}
