package com.lanladex.api;

public interface ICommandHandler 
{
  public ApiMessage execute(ApiMessage msg) throws CommandExecutionException;
}
