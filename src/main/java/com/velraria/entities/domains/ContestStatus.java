/*
 * Three contest phases in time order; ContestUtil stores them as the integers 0, 1 and 6.
 */
package com.velraria.entities.domains;

public enum  ContestStatus {
  Soon,
  Running,
  Ended
}
