/*
 * Source of forty-four numbered text strings, getInfoText01 through getInfoText44, each a separate
 * accessor with no arguments. The numbers run with two digits and no gaps. Which text each number
 * returns, and whether it may be null, is left entirely to the implementation, so callers depend
 * on the number alone and adding a string means adding a method.
 */
package app.ui;

public interface ConfigService {
	public String getInfoText01();
	public String getInfoText02();
	public String getInfoText03();
	public String getInfoText04();
	public String getInfoText05();
	public String getInfoText06();
	public String getInfoText07();
	public String getInfoText08();
	public String getInfoText09();
	public String getInfoText10();	
	public String getInfoText11();
	public String getInfoText12();
	public String getInfoText13();
	public String getInfoText14();
	public String getInfoText15();
	public String getInfoText16();
	public String getInfoText17();
	public String getInfoText18();
	public String getInfoText19();
	public String getInfoText20();
	public String getInfoText21();
	public String getInfoText22();
	public String getInfoText23();
	public String getInfoText24();
	public String getInfoText25();
	public String getInfoText26();
	public String getInfoText27();
	public String getInfoText28();
	public String getInfoText29();
	public String getInfoText30();
	public String getInfoText31();
	public String getInfoText32();
	public String getInfoText33();
	public String getInfoText34();
	public String getInfoText35();
	public String getInfoText36();
	public String getInfoText37();
	public String getInfoText38();
	public String getInfoText39();
	public String getInfoText40();
	public String getInfoText41();
	public String getInfoText42();
	public String getInfoText43();
	public String getInfoText44();
	
}
