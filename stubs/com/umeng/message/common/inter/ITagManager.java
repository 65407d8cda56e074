// Stand-in for the Umeng SDK: the result of a tag change.
package com.umeng.message.common.inter;

public interface ITagManager {
  class Result {
    private final String msg;

    public Result(String msg) {
      this.msg = msg;
    }

    @Override
    public String toString() {
      return msg;
    }
  }
}
