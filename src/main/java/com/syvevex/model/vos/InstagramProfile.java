package com.syvevex.model.vos;

public class InstagramProfile {
}
