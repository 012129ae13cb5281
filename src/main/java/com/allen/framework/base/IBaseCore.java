package com.allen.framework.base;

/**
 * 描述: CORE基接口
 */
public interface IBaseCore {

}
