package com.jh.common.login.protocal;

public class LoginDTO {
}
