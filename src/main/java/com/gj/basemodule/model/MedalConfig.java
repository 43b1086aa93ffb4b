package com.gj.basemodule.model;

import java.util.List;

/**
 * The server's medal configuration: the base address of the medal images and the medals.
 */
public class MedalConfig {
    public String imageBase;
    public List<MedalConfigBean> medals;
}
