package com.syvevex.model.vos;

public class FBProfile {
}
