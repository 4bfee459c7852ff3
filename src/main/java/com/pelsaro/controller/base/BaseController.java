package com.pelsaro.controller.base;

/**
 * 数据库操作控制器的基类: the controllers that store through the DAOs (com.velneria.dao) extend it.
 */
public abstract class BaseController {
}
