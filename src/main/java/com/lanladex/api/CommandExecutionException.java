package com.lanladex.api;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CommandExecutionException extends Exception
{
  public static final int UNDEFINED = 0;
  public static final int NORMAL = 1;
  public static final int MISSING_ARGUMENT = 2;
  public static final int TRY_LATER = 3;
  public static final int WRONG_ARGUMENT_TYPE = 4;
  public static final int UNDEFINED_COMMAND = 5;
  public static final int INVALID_ARGUMENT_VALUE = 6;
  
  private static final long serialVersionUID = 1L;

  private final int code;

  public CommandExecutionException(Throwable cause)
  {
    this(UNDEFINED, cause);
  }
  
  public CommandExecutionException(int code, String message)
  {
    this(code, message, null);
  }  
  
  public CommandExecutionException(int code, Throwable cause)
  {
    this(code, null, cause);
  }
  
  public CommandExecutionException(int code, String message, Throwable cause)
  {
    super(getNonnullMessage(message, cause), cause);
    this.code = code;
  }

  private static String getNonnullMessage(String message, Throwable cause)
  {
    return message != null ? message :
         cause !=    null ? cause.toString() : "";
  }

  public String getStackTraceString()
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(os);
    super.printStackTrace(ps);
    ps.close();
    return new String(os.toByteArray());
  }


  public int getCode()
  {
    return code;
  }
}
