package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;

public class UserInfoConfig implements Serializable {

}
