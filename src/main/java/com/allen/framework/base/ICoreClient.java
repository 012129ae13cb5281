package com.allen.framework.base;

/**
 * 描述: core客户端接口
 */
public interface ICoreClient {

}
